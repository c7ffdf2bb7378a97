/*
 * Checks the patient detail screen: the values read from the server, the chat and records screens
 * it opens, and the settings reached from its title, which toggle special attention and put the
 * patient in groups. Changes are verified by opening the settings again. settings waits until the
 * loading dialog is closed and the attention box has its listener, so a click is not made before
 * the screen can save it.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PatientDetailActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * A patient's detail shows the patient, the drugs and the glucose shares; it opens the chat and
	 * the records at the page of the row; its settings mark the patient for special attention and
	 * put the patient in a group, and the settings read both back when opened again.
	 */
	@Test
	public void showsThePatientAndSetsAttentionAndGroups() throws Exception {
		MyFriendAndtangyouActivity list = Patients.list();
		// Creates the group first, so the group choices below hold exactly one entry.
		Patients.group("高血糖组");
		PatientDetailActivity detail = Patients.detail(list, "张伟");
		assertEquals("年龄：52岁", text(detail, R.id.tv_age));
		assertEquals("性别：男", text(detail, R.id.tv_sax));
		assertEquals("糖尿病类型：二型", text(detail, R.id.tv_type));
		assertEquals("并发症：视网膜病变", text(detail, R.id.tv_bingfazhen));
		LinearLayout drugs = (LinearLayout) detail.findViewById(R.id.ll_yongyao_name);
		// the drugs' row (rl_3, which opens the drugs' page) holds the drug names, not the archive values
		assertSame(drugs, detail.findViewById(R.id.rl_3).findViewById(R.id.ll_yongyao_name));
		assertNull(detail.findViewById(R.id.rl_3).findViewById(R.id.tv_bingfazhen));
		assertEquals("甘精胰岛素", ((TextView) drugs.getChildAt(drugs.getChildCount() - 1)).getText().toString());
		// The shares come from the patient's glucose readings; 24.0% high plus 76.0% normal makes
		// 100%.
		assertEquals("偏高：24.0%", text(detail, R.id.tv_piandi));
		assertEquals("正常：76.0%", text(detail, R.id.tv_zhengchang));

		detail.findViewById(R.id.btn_sendmessage).performClick();
		// The chat is started with the patient's JID as intent data; started checks the component
		// class before returning the intent.
		assertEquals("1001@clinic-app.example", started(ChatActivity.class).getData().toString());
		// Rows and pager pages pair by index: rl_2 opens page 0, rl_1 page 1 and rl_3 page 2.
		int[] rows = {R.id.rl_2, R.id.rl_1, R.id.rl_3};
		for (int page = 0; page < rows.length; page++) {
			detail.findViewById(rows[page]).performClick();
			final MyRecordActivity records = (MyRecordActivity) Screens.next();
			assertEquals(1001, records.getIntent().getIntExtra("uid", 0));
			// The lambda needs an effectively final copy of the loop index.
			final int shown = page;
			Doctors.await(() -> ((ViewPager) records.findViewById(R.id.mViewPager)).getCurrentItem() == shown);
		}

		SetPatientGroupActivity settings = settings(detail);
		CheckBox attention = (CheckBox) settings.findViewById(R.id.ck_sound_set);
		assertFalse(attention.isChecked());
		// The box's listener saves at once; the toast confirms the server took it.
		attention.performClick();
		Doctors.await(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
		settings.findViewById(R.id.rl_fenzu_title).performClick();
		final SetGroupsActivity groups = (SetGroupsActivity) Screens.next();
		final ListView choices = (ListView) groups.findViewById(R.id.lv_bingren_data);
		Doctors.await(() -> choices.getAdapter() != null);
		// One choice: the group created at the start.
		assertEquals(1, choices.getAdapter().getCount());
		((CompoundButton) choices.getAdapter().getView(0, null, choices).findViewById(R.id.ck_setgroups)).setChecked(true);
		((TitleView) groups.findViewById(R.id.title)).getRightButton().performClick();
		// The title's right button saves the ticked groups and closes the screen.
		Doctors.await(() -> groups.isFinishing());

		settings = settings(detail);
		assertTrue(((CheckBox) settings.findViewById(R.id.ck_sound_set)).isChecked());
		// The settings list special attention before the chosen group, joined with "、".
		assertEquals("特别关心、高血糖组", text(settings, R.id.tv_groups));
	}

	/** Opens the patient's settings from the detail's title; returns them once both have loaded. */
	private static SetPatientGroupActivity settings(PatientDetailActivity detail) throws Exception {
		((TitleView) detail.findViewById(R.id.title)).getRightButton().performClick();
		final SetPatientGroupActivity settings = (SetPatientGroupActivity) Screens.next();
		final CheckBox attention = (CheckBox) settings.findViewById(R.id.ck_sound_set);
		// ReflectionHelpers reads the box's private listener field; a box clicked before its
		// listener is set would change without saving.
		Doctors.await(() -> !ShadowDialog.getLatestDialog().isShowing()
				&& ReflectionHelpers.getField(attention, "mOnCheckedChangeListener") != null);
		return settings;
	}

	private static Intent started(Class<? extends Activity> screen) {
		// getNextStartedActivity takes the next intent off Robolectric's queue, so each call
		// consumes one start.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
