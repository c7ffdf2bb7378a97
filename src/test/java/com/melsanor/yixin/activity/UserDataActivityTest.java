package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.selrelio.ui.view.MyDialogZDYDrug;
import com.selrelio.util.PreferenceUtils;
import com.wangjie.fragmenttabhost.MainNewActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserDataActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * A new doctor's first login: the profile (name, title, department, province, city, hospital)
	 * is saved and the login that follows opens the main screen by itself; there the banner leads to the certificate,
	 * whose photo is uploaded and sent for review, and the main screen shows the review.
	 */
	@Test
	public void completeProfileAndCertify() throws Exception {
		String mobile = Doctors.register("abc123").getString("mobile");
		UserDataActivity data = (UserDataActivity) Screens.logIn(mobile, "abc123");
		((EditText) data.findViewById(R.id.et_name)).setText("李医生");
		((EditText) data.findViewById(R.id.et_department)).setText("内分泌科");
		((Gallery) data.findViewById(R.id.gallery)).setSelection(2);
		pick(data, R.id.tv_provicns, "广东");
		pick(data, R.id.tv_city, "深圳");
		pick(data, R.id.tv_hospital, "深圳市人民医院");
		data.findViewById(R.id.btn_next).performClick();
		Doctors.await(() -> data.viewPager.getCurrentItem() == 1);
		((TitleView) data.findViewById(R.id.title)).getRightButton().performClick();

		// the login screen again logs in by itself with the saved account, with no tap on 登录
		Screens.next();
		MainNewActivity main = (MainNewActivity) Screens.next();
		assertEquals("李医生", PreferenceUtils.getPrefString(main, "name", ""));
		assertEquals("深圳市人民医院", PreferenceUtils.getPrefString(main, "institution", ""));
		assertEquals("广东,深圳", PreferenceUtils.getPrefString(main, "address", ""));
		assertEquals(3, PreferenceUtils.getPrefInt(main, "level", 0));

		main.findViewById(R.id.ll4).performClick();
		Doctors.await(() -> main.findViewById(R.id.rl_rz) != null);
		TextView banner = (TextView) main.findViewById(R.id.tv_left);
		assertEquals("您还未认证成为帮帮糖医生", banner.getText().toString());
		main.findViewById(R.id.rl_rz).performClick();
		// the system pauses the main screen under the screen it opens, and resumes it when that one closes
		Instrumentation system = new Instrumentation();
		system.callActivityOnPause(main);
		UserDataActivity certificate = (UserDataActivity) Screens.next();
		photo(certificate);
		Doctors.await(() -> "上传认证照片成功".equals(ShadowToast.getTextOfLatestToast()));
		certificate.findViewById(R.id.btn_next).performClick();
		Doctors.await(certificate::isFinishing);
		assertEquals(1, PreferenceUtils.getPrefInt(main, "user_status", 0));
		system.callActivityOnResume(main);
		Doctors.await(() -> banner.getText().toString().equals("您的信息已提交人工审核中，我们将在3个工作日内审核完成！"));
	}

	/**
	 * A city before its province and a blank name are refused; a hospital not in the server's list
	 * is typed in the picker's dialog (not blank); the certificate is not sent without a photo, and
	 * with one the login that follows 去认证 opens the main screen with no tap on 登录.
	 */
	@Test
	public void profileRules() throws Exception {
		UserDataActivity data = (UserDataActivity) Screens.logIn(Doctors.register("abc123").getString("mobile"), "abc123");
		tap(data, R.id.tv_city);
		assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
		data.findViewById(R.id.btn_next).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

		pick(data, R.id.tv_provicns, "北京");
		tap(data, R.id.tv_hospital);
		Activity hospitals = Screens.next();
		((TitleView) hospitals.findViewById(R.id.title)).getRightButton().performClick();
		MyDialogZDYDrug custom = (MyDialogZDYDrug) ShadowDialog.getLatestDialog();
		custom.btn_confirm.performClick();
		assertEquals("请输入医院名称", ShadowToast.getTextOfLatestToast());
		custom.et_in_drugname.setText("北京市社区医院");
		custom.btn_confirm.performClick();
		answer(data, hospitals);
		assertEquals("北京市社区医院", ((TextView) data.findViewById(R.id.tv_hospital)).getText().toString());

		((EditText) data.findViewById(R.id.et_name)).setText("李医生");
		((EditText) data.findViewById(R.id.et_department)).setText("内分泌科");
		data.findViewById(R.id.btn_next).performClick();
		Doctors.await(() -> data.viewPager.getCurrentItem() == 1);
		data.findViewById(R.id.btn_next).performClick();
		assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());

		// with the photo, 去认证 sends it, and the login screen that follows logs in by itself
		photo(data);
		Doctors.await(() -> "上传认证照片成功".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the camera's
		data.findViewById(R.id.btn_next).performClick();
		assertEquals(LoginActivity.class, Screens.next().getClass());
		assertEquals(MainNewActivity.class, Screens.next().getClass());
	}

	/** Takes the certificate photo with the camera, as the system's camera answers. */
	private static void photo(UserDataActivity certificate) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		certificate.findViewById(R.id.iv_add).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(certificate).getNextStartedActivityForResult();
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
		shadowOf(certificate).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	/** Taps the row of the profile page that shows this field. */
	private static void tap(UserDataActivity data, int field) {
		View row = data.findViewById(field);
		while (!row.isClickable()) row = (View) row.getParent();
		row.performClick();
	}

	/** Opens the picker of the row that shows this field, taps the entry of this name and hands the answer back. */
	private static void pick(UserDataActivity data, int field, String name) throws Exception {
		tap(data, field);
		Activity picker = Screens.next();
		ListView list = (ListView) picker.findViewById(R.id.country_lvcountry);
		Doctors.await(() -> list.getAdapter() != null && shadowOf(list).findIndexOfItemContainingText(name) >= 0);
		int at = shadowOf(list).findIndexOfItemContainingText(name);
		list.getAdapter().getView(at, null, list).findViewById(R.id.tv_sort_name).performClick();
		answer(data, picker);
	}

	/** Hands the picker's answer back to the profile page, as the system does when the picker closes. */
	private static void answer(UserDataActivity data, Activity picker) {
		assertTrue(picker.isFinishing());
		shadowOf(data).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}
}
