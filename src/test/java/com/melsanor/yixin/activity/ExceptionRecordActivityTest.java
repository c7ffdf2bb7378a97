/*
 * Opens the abnormal-value list from the records tab and checks its rows against server data: a
 * date row first, then patient rows, each holding a grid of that day's values. A patient's message
 * button starts the chat from the application context. The cell helper reads one grid cell and
 * compares its time label, its value and its text colour, with the colour resolved from a
 * resource.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExceptionRecordActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * The abnormal values of the week list, under each day, the patients with a value out of
	 * their range, with that day's values marked high or low; a patient opens the chat.
	 */
	@Test
	public void listsTheWeeksAbnormalValuesAndOpensAChat() throws Exception {
		Patients.records().findViewById(R.id.btn_detail).performClick();
		ExceptionRecordActivity abnormal = (ExceptionRecordActivity) Screens.next();
		final ListView rows = (ListView) abnormal.findViewById(R.id.lv_exception_record);
		Doctors.await(() -> rows.getAdapter() != null);
		assertEquals(10, rows.getAdapter().getCount());
		// Row 0 shows yesterday, computed as now minus 86,400,000 ms (one day) and formatted as
		// yyyy-MM-dd like the row.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		assertEquals(yesterday, MyRecordActivityTest.text(rows.getAdapter().getView(0, null, rows), R.id.tv_time));

		View zhang = rows.getAdapter().getView(1, null, rows);
		assertEquals("张伟", MyRecordActivityTest.text(zhang, R.id.tv_name));
		GridView values = (GridView) zhang.findViewById(R.id.gv);
		assertEquals(5, values.getAdapter().getCount());
		// The first patient's cell 1 is expected at 11.2 in the high colour, and the second
		// patient's cell 0 at 3.2 in the low colour, one case of each marking.
		cell(values, 1, "早餐后", "11.2", R.color.high);
		View li = rows.getAdapter().getView(2, null, rows);
		assertEquals("李娜", MyRecordActivityTest.text(li, R.id.tv_name));
		cell((GridView) li.findViewById(R.id.gv), 0, "早起空腹", "3.2", R.color.low);

		zhang.findViewById(R.id.btn_send_msg).performClick();
		// The chat is started from the application context, so its intent is read from the
		// application's shadow, not the activity's.
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The intent's data is an address built from the patient's id, 1001 here, with the chat
		// service's domain.
		assertEquals("1001@service.example", chat.getData().toString());
		assertEquals("张伟", chat.getStringExtra(ChatActivity.INTENT_EXTRA_USERNAME));
	}

	private static void cell(GridView values, int i, String time, String value, int colour) {
		View cell = values.getAdapter().getView(i, null, values);
		assertEquals(time, MyRecordActivityTest.text(cell, R.id.tv_sjd));
		TextView up = (TextView) cell.findViewById(R.id.tv_up);
		assertEquals(value, up.getText().toString());
		// The comparison is with the resolved resource value, so it does not depend on the
		// colour's actual ARGB number.
		assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(colour), up.getCurrentTextColor());
	}
}
