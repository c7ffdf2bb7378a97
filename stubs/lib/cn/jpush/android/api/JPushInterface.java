// Plain stand-in for the JPush SDK's JPushInterface (push is not rebuilt): onResume and onPause do
// nothing; setAliasAndTags answers success (code 0) at once.
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;

public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		callback.gotResult(0, alias, tags);
	}
}
