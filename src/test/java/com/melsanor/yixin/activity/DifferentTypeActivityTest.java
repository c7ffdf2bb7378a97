package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.model.MyTangyou;
import com.selrelio.adapter.MyAdapter;
import com.selrelio.app.XXApp;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DifferentTypeActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * The patient list by type keeps the new patients (flag 0) or those under special attention
	 * (flag 1) of the app's patient list; a row opens the patient's details from what the row holds.
	 */
	@Test
	public void listsNewOrSpecialPatientsAndOpensThem() throws Exception {
		Screens.main();
		Gson gson = new Gson();
		// two patients of the list, as the server gives them (nothing in the app fills it)
		XXApp.getInstance().getListallTangyou().addAll(Arrays.asList(
				gson.fromJson("{id:1,fid:1001,name:'张伟',title:'Z',head:'media/head/1001.png',age:52,sex:0,isnewbie:1,specattention:0,"
						+ "bg:{bgvalue:7.0},medical:{imgs:[{url:'media/case/5003-1.png',type:3}]}}", MyTangyou.class),
				gson.fromJson("{id:2,fid:1002,name:'李娜',title:'L',head:'media/head/1002.png',age:34,sex:1,isnewbie:0,specattention:1,"
						+ "bg:{bgvalue:5.0},medical:{imgs:[]}}", MyTangyou.class)));

		DifferentTypeActivity newbies = Screens.open(DifferentTypeActivity.class, new Intent().putExtra("flag", 0));
		ListView list = (ListView) newbies.findViewById(R.id.listview_mytangyou);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("张伟", text(list.getAdapter().getView(0, null, list), R.id.tv_title));

		DifferentTypeActivity special = Screens.open(DifferentTypeActivity.class, new Intent().putExtra("flag", 1));
		list = (ListView) special.findViewById(R.id.listview_mytangyou);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		MyTangYouDetailActivity detail = (MyTangYouDetailActivity) Screens.next();
		assertEquals("李娜", text(detail.getWindow().getDecorView(), R.id.tv_name));
		assertEquals("34", text(detail.getWindow().getDecorView(), R.id.tv_age));
		assertEquals("5.0", text(detail.getWindow().getDecorView(), R.id.tv_xuetang));
		assertEquals(true, ((android.widget.CheckBox) detail.findViewById(R.id.ck_sp)).isChecked());
	}

	/** The list by type, once closed, leaves no receiver of its rows behind. */
	@Test
	public void aClosedListKeepsNoReceiver() throws Exception {
		ActivityController<DifferentTypeActivity> newbies = Robolectric.buildActivity(DifferentTypeActivity.class, new Intent()).setup();
		Lists.closeKeepsNoReceiver(newbies);
	}

	/** The older feed adapter's avatar opens a patient's details, which show their age from the server. */
	@Test
	public void avatarOpensThePatientsDetails() throws Exception {
		Screens.main();
		// nothing sets the adapter: a plain screen holds it
		Activity host = Robolectric.setupActivity(Activity.class);
		View row = new MyAdapter(Arrays.asList("一"), host).getView(0, null, null);
		row.findViewById(R.id.iv_head).performClick();
		assertEquals(TangyouDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		TangyouDetailActivity detail = Screens.open(TangyouDetailActivity.class, new Intent().putExtra("uid", 1002)
				.putExtra("name", "李娜").putExtra("head", "media/head/1002.png"));
		final TextView age = (TextView) detail.findViewById(R.id.tv_age);
		Doctors.await(() -> "34".equals(age.getText().toString()));
		assertEquals("李娜", text(detail.getWindow().getDecorView(), R.id.tv_name));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
