/*
 * Shows one labelled switch bound to a boolean preference. The title, label and key come from
 * three protected fields, so a subclass such as CommonActivity can reuse the screen for another
 * setting. Each toggle is written back at once.
 */
package com.melsanor.yixin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.PreferenceUtils;

/**
 * Privacy settings: one switch, kept in the preferences, whether patients may find the doctor by
 * mobile number.
 */
public class SecretActivity extends SwipeBackActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Field initializers run before a subclass constructor body, so values a subclass assigns
	 * there replace these before onCreate reads them.
	 */
	protected String title = "隐私";
	protected String label = "允许患者通过手机号找到我";
	protected String key = "secret_search";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_switch);
		XXApp.getInstance().addActivity(this);
		TitleView mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle(title);
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				onBackPressed();
			}
		});
		CheckBox ck_switch = (CheckBox) findViewById(R.id.ck_switch);
		ck_switch.setText(label);
		// A key that has never been written reads as true, so the switch starts on.
		ck_switch.setChecked(PreferenceUtils.getPrefBoolean(this, key, true));
		// The listener is attached after setChecked, so loading the stored value does not write it
		// straight back.
		ck_switch.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		PreferenceUtils.setPrefBoolean(this, key, isChecked);
	}
}
