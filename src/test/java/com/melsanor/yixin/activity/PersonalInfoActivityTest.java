/*
 * Robolectric tests of the doctor's profile screen, opened from the main screen through the ll4
 * tab and then the head row of the dFm fragment. Each field is changed through edit: a profile row
 * opens an editor, the text is typed and saved, and after the editor finishes the profile is
 * paused and resumed by hand so that it shows the new values. The photo part fakes a one-picture
 * gallery, answers the activities the profile starts for a result, and polls the head preference
 * until the upload has finished.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.selrelio.util.PreferenceUtils;
import com.wangjie.fragmenttabhost.MainNewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		// Runs once, before any test of this class opens a screen.
		Servers.up();
	}

	static PersonalInfoActivity profile() throws Exception {
		MainNewActivity main = (MainNewActivity) Screens.main();
		main.findViewById(R.id.ll4).performClick();
		// The fragment's view is null until it is attached, so the wait comes before getView.
		Doctors.await(() -> main.dFm.isVisible());
		main.dFm.getView().findViewById(R.id.ll_head).performClick();
		// The cast fails if the click started a screen other than the profile.
		return (PersonalInfoActivity) Screens.next();
	}

	/** Types into the editor that the row opens and saves; the profile comes back to the front as it closes. */
	static Activity edit(PersonalInfoActivity profile, int row, int save, String text) throws Exception {
		profile.findViewById(row).performClick();
		final Activity editor = Screens.next();
		((EditText) editor.findViewById(R.id.et_modify)).setText(text);
		editor.findViewById(save).performClick();
		// Saving may finish later than the click, so the profile is only read once the editor is
		// finishing.
		Doctors.await(() -> editor.isFinishing());
		// The profile's own Instrumentation, read by reflection, pauses and then resumes it as the
		// system would when the editor closes over it, so its onResume runs and can show the saved
		// value.
		Instrumentation system = ReflectionHelpers.getField(profile, "mInstrumentation");
		system.callActivityOnPause(profile);
		system.callActivityOnResume(profile);
		return editor;
	}

	/** Nickname, hospital, introduction and skills are saved and shown again; a new photo is uploaded and becomes the head. */
	@Test
	public void editProfileAndPhoto() throws Exception {
		PersonalInfoActivity profile = profile();
		// The nickname and hospital editors save with btn_send, and the introduction and skills
		// editors save with btn_save.
		edit(profile, R.id.tv_nickname, R.id.btn_send, "糖医生");
		assertEquals("糖医生", ((TextView) profile.findViewById(R.id.tv_nickname)).getText().toString());
		edit(profile, R.id.tv_yiyuan, R.id.btn_send, "协和医院");
		assertEquals("协和医院", ((TextView) profile.findViewById(R.id.tv_yiyuan)).getText().toString());
		edit(profile, R.id.rl_intro, R.id.btn_save, "内分泌科医生");
		edit(profile, R.id.rl_skills, R.id.btn_save, "糖尿病足");
		// The introduction and skills are checked by opening their editors again and reading the
		// text filled in there.
		profile.findViewById(R.id.rl_intro).performClick();
		assertEquals("内分泌科医生", ((EditText) Screens.next().findViewById(R.id.et_modify)).getText().toString());
		profile.findViewById(R.id.rl_skills).performClick();
		assertEquals("糖尿病足", ((EditText) Screens.next().findViewById(R.id.et_modify)).getText().toString());

		// Puts one picture in the faked MediaStore for the picker to find.
		ReleaseTangyouquanBackUpActivityTest.gallery(1);
		profile.findViewById(R.id.iv_head).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		Uri photo = Uri.parse("content://media/external/images/media/1");
		ShadowActivity shadow = shadowOf(profile);
		// Each activity started for a result is answered in the order it was started, with
		// RESULT_OK and the same picture uri.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
		// The upload ends later, so the test waits for the upload path to appear before it asserts
		// the full prefix.
		Doctors.await(() -> PreferenceUtils.getPrefString(profile, "head", "").contains("/media/images/upload/"));
		assertTrue(PreferenceUtils.getPrefString(profile, "head", "").startsWith("http://api.doctorapp.example:8000/media/images/upload/"));
	}

	/** A blank nickname or introduction and a nickname over 16 (a Chinese character counts 2) are refused. */
	@Test
	public void blankAndLongEntriesRefused() throws Exception {
		PersonalInfoActivity profile = profile();
		profile.findViewById(R.id.tv_nickname).performClick();
		Activity nickname = Screens.next();
		((EditText) nickname.findViewById(R.id.et_modify)).setText("  ");
		nickname.findViewById(R.id.btn_send).performClick();
		assertEquals("信息不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) nickname.findViewById(R.id.et_modify)).setText("一二三四五六七八九");
		nickname.findViewById(R.id.btn_send).performClick();
		assertEquals("昵称长度过长!", ShadowToast.getTextOfLatestToast());
		assertFalse(nickname.isFinishing());

		profile.findViewById(R.id.rl_intro).performClick();
		Activity intro = Screens.next();
		((EditText) intro.findViewById(R.id.et_modify)).setText("");
		intro.findViewById(R.id.btn_save).performClick();
		assertEquals("信息不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(intro.isFinishing());
	}
}
