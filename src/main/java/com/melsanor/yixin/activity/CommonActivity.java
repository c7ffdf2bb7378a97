package com.melsanor.yixin.activity;

/**
 * General settings: one switch, kept in the preferences, whether voice messages play through the
 * earpiece.
 */
public class CommonActivity extends SecretActivity {

	public CommonActivity() {
		title = "通用";
		label = "使用听筒播放语音";
		key = "earpiece";
	}
}
