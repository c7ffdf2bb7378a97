package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.selrelio.ui.view.MyDialog4H5;
import com.selrelio.util.PreferenceUtils;
import com.wangjie.fragmenttabhost.Constants;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyH5ActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * The H5 screen asks the server for a newer H5 version and offers it; the doctor takes it: the
	 * zip is downloaded, its MD5 checked and unpacked with the bundled html5Test pages, and the
	 * screen then loads its page from them; the next H5 screen is offered no update.
	 */
	@Test
	public void downloadsChecksAndUnpacksTheUpdate() throws Exception {
		Screens.main();
		MyH5Activity h5 = Screens.open(MyH5Activity.class, new Intent());
		Doctors.await(() -> ShadowDialog.getLatestDialog() instanceof MyDialog4H5);
		final MyDialog4H5 update = (MyDialog4H5) ShadowDialog.getLatestDialog();
		update.findViewById(R.id.btn_next).performClick();
		Doctors.await(() -> !update.isShowing());
		assertEquals("1.1", PreferenceUtils.getPrefString(h5, "version_h5", ""));
		assertTrue(new String(Files.readAllBytes(new File(Constants.H5, "html5Test/doctorDetail.html").toPath()), "UTF-8").contains("医生详情"));
		File bundled = new File(Constants.H5, "html5Test/doctorList.html");
		assertTrue(new String(Files.readAllBytes(bundled.toPath()), "UTF-8").contains("医生列表"));
		assertFalse(new File(Constants.DOWNLOAD_H5ZIP, "bbtfd_h5.zip").exists());

		// a new H5 screen asks with the installed version, and the server's log shows none offered
		long from = Servers.LOG.length();
		MyH5Activity again = Screens.open(MyH5Activity.class, new Intent());
		Doctors.await(() -> Servers.logSince(Servers.LOG, from).contains("version=1.1 -> 200 {\"ret_status\":{\"code\":1"));
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(update, ShadowDialog.getLatestDialog());
		WebView page = (WebView) ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:///" + bundled.getPath(), shadowOf(page).getLastLoadedUrl());
	}

	/** A zip whose MD5 is not the one the server gave is kept aside, not unpacked: the version stays. */
	@Test
	public void aZipWithAnotherMd5IsNotUnpacked() throws Exception {
		Screens.main();
		MyH5Activity h5 = Screens.open(MyH5Activity.class, new Intent());
		final MyDialog4H5 update = new MyDialog4H5(h5, R.style.dialog_web, "http://api.medapp.example:8000/media/app/h5.zip", "1.1",
				"00000000000000000000000000000000");
		update.show();
		update.findViewById(R.id.btn_next).performClick();
		final File zip = new File(Constants.DOWNLOAD_H5ZIP, "bbtfd_h5.zip");
		// the download shows where it put the zip
		Doctors.await(() -> zip.getPath().equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(zip.exists());
		assertTrue(update.isShowing());
		assertEquals("", PreferenceUtils.getPrefString(h5, "version_h5", ""));
	}
}
