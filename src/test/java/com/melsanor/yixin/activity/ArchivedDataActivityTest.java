package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.wangjie.fragmenttabhost.MainNewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ArchivedDataActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * The archive lists the archived cases with their patients, names and photo counts; a case
	 * opens with its record, and un-archiving it takes it off the list, also when the archive is
	 * opened again. The counts show also where decimals are written with a comma.
	 */
	@Test
	public void listsArchivedCasesAndUnarchivesOne() throws Exception {
		MainNewActivity main = Patients.records();
		Patients.archive(1001, 5002, "糖化复查");
		Patients.archive(1001, 5003, "眼底随访");
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		ArchivedDataActivity archive;
		try {
			archive = archive(main, 2);
		} finally {
			Locale.setDefault(locale);
		}
		ListView rows = (ListView) archive.findViewById(R.id.lv_bingren_data);
		TextView newest = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_case_name);
		assertEquals("眼底随访", newest.getText().toString());
		assertEquals("张伟", MyRecordActivityTest.text(rows.getAdapter().getView(1, null, rows), R.id.tv_sick_name));
		String[] photos = {"0份", "0份", "1份", "1份", "1份"};
		int[] counts = {R.id.tv0, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4};
		for (int i = 0; i < counts.length; i++) assertEquals(photos[i], MyRecordActivityTest.text(archive.getWindow().getDecorView(), counts[i]));

		rows.getAdapter().getView(1, null, rows).performClick();
		final PatientRecodeActivity recode = (PatientRecodeActivity) Screens.next();
		assertEquals("眼底检查：轻度非增殖期视网膜病变。", MyRecordActivityTest.text(recode.getWindow().getDecorView(), R.id.tv_content));
		recode.findViewById(R.id.btn_cacel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Doctors.await(() -> recode.isFinishing());
		Patients.result(recode, archive);
		assertEquals(1, MyRecordActivityTest.rows(rows));
		assertEquals("糖化复查", MyRecordActivityTest.text(rows.getAdapter().getView(1, null, rows), R.id.tv_case_name));

		archive(main, 1);
	}

	/** Opens the archive from the records tab; returns it once it lists this many cases. */
	private static ArchivedDataActivity archive(MainNewActivity main, final int cases) throws Exception {
		main.findViewById(R.id.ll_right_title).performClick();
		ArchivedDataActivity archive = (ArchivedDataActivity) Screens.next();
		final ListView rows = (ListView) archive.findViewById(R.id.lv_bingren_data);
		Doctors.await(() -> MyRecordActivityTest.rows(rows) == cases);
		return archive;
	}
}
