package com.melsanor.yixin.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.melsanor.yixin.model.MyTangyou;
import com.selrelio.util.PreferenceUtils;
import com.wangjie.fragmenttabhost.MainNewActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Setup of the patient tests: the way from the main screen to the patient list and a patient. */
public class Patients {

	/** A certified doctor logged in, on the records tab: returns the main screen. */
	static MainNewActivity records() throws Exception {
		final MainNewActivity main = (MainNewActivity) Screens.main();
		main.findViewById(R.id.ll2).performClick();
		Doctors.await(() -> main.fragments.get(1).isVisible());
		return main;
	}

	/** Opens the patient list from the records tab; returns it with its patients and groups loaded. */
	static MyFriendAndtangyouActivity list(MainNewActivity main) throws Exception {
		main.findViewById(R.id.ll_left_title).performClick();
		final MyFriendAndtangyouActivity list = (MyFriendAndtangyouActivity) Screens.next();
		final ListView rows = (ListView) list.findViewById(R.id.listview_mytangyou);
		// the groups head the list once the patients are in
		Doctors.await(() -> rows.getAdapter() != null && list.findViewById(R.id.ll2) != null
				&& ((LinearLayout) list.findViewById(R.id.ll2)).getChildAt(0).findViewById(R.id.ll_more) != null);
		return list;
	}

	static MyFriendAndtangyouActivity list() throws Exception {
		return list(records());
	}

	/** Taps the patient of this name in the list; returns the detail screen once it has loaded. */
	static PatientDetailActivity detail(MyFriendAndtangyouActivity list, String name) throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.listview_mytangyou);
		rows.performItemClick(null, row(rows, name), 0);
		final PatientDetailActivity detail = (PatientDetailActivity) Screens.next();
		Doctors.await(() -> ((TextView) detail.findViewById(R.id.tv_patient_name_detail)).getText().length() > 0);
		return detail;
	}

	/** the list position of the patient of this name */
	static int row(ListView rows, String name) {
		ListAdapter adapter = rows.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof MyTangyou && name.equals(((MyTangyou) item).getName())) return i;
		}
		throw new AssertionError("no row " + name);
	}

	/** Makes a group of the logged-in doctor on the server, as AddGroupActivity does. */
	public static void group(String name) throws Exception {
		call("POST", "/api/user_group/" + PreferenceUtils.getPrefInt(RuntimeEnvironment.getApplication(), "uid", 0) + "/",
				new JSONObject().put("group", new JSONObject().put("name", name)));
	}

	/** Archives the patient's case of this rid on the server under this name, as NewsBLAdapter does. */
	static void archive(int uid, int rid, String name) throws Exception {
		call("PUT", "/api/mediacal/archive/" + uid + "/" + rid + "/", new JSONObject().put("archivename", name).put("isarchive", 1));
	}

	/** a call of the logged-in doctor to the server */
	private static void call(String method, String path, JSONObject body) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.clinic.example:8293" + path).openConnection();
		c.setRequestMethod(method);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.setRequestProperty("Authorization", "Token " + PreferenceUtils.getPrefString(app, "token", ""));
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		if (c.getResponseCode() != 200) throw new AssertionError(method + " " + path + ": " + c.getResponseCode());
	}

	/** Hands the result a finished screen set back to the screen that started it, as the system does. */
	static void result(Activity from, Activity to) {
		Intent data = shadowOf(from).getResultIntent();
		shadowOf(to).receiveResult(new Intent(to, from.getClass()), shadowOf(from).getResultCode(), data);
	}
}
