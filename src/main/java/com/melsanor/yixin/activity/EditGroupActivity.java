/*
 * Shows the logged-in user's groups in an editable list and lets the user open AddGroupActivity to
 * create a new group. onCreate binds the views and then calls initData, which reads the stored
 * uid, shows a loading dialog and starts an asynchronous request for the group list. The success
 * callback copies the returned groups into list, removes every group whose id is -2, and binds a
 * new EditGroupAdapter. A RESULT_OK reply from AddGroupActivity that carries flag 1 reloads the
 * list. Leaving by the title back button or by the system back button always returns RESULT_OK
 * with flag 1 to the caller.
 */
package com.melsanor.yixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.selrelio.adapter.EditGroupAdapter;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.melsanor.yixin.model.result.GroupsUsersResult;
import com.melsanor.yixin.model.result.SickGroupsResult;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.MyListView;

import org.json.JSONObject;

public class EditGroupActivity extends SwipeBackActivity implements View.OnClickListener {
	/**
	 * initData replaces this with a new list on each call, so a reload does not add groups on top
	 * of the previous ones.
	 */
	private List<SickGroupsResult> list;
	EditGroupAdapter adapter;
	MyListView lv;
	private TitleView mTitle;
	private RelativeLayout ll_middle_title_edit;
	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_groups);
		XXApp.getInstance().addActivity(this);
		initView();
		initData();
	}

	/*
	 * 获取分组数据
	 */
	private void initData() {
		// uid falls back to 0 when none is stored, and it becomes a path segment of the request
		// URL.
		uid = PreferenceUtils.getPrefInt(mActivity, "uid", 0);
		list = new ArrayList<SickGroupsResult>();

		BaseActivity.showDialog2(this, "加载中...");
		NetUtil.get(mActivity, "https://api.clinic.example:8293/api/user_group/list/" + uid + "/?flag=1",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						// The dialog is closed before parsing, so it is already gone even if the
						// response cannot be parsed.
						BaseActivity.dissMissDialog2(EditGroupActivity.this);
						Gson gson = new Gson();
						GroupsUsersResult result = gson.fromJson(response.toString(), GroupsUsersResult.class);
						for (int i = 0; i < result.getGroups().size(); i++) {
							list.add(result.getGroups().get(i));
						}

						Log.i("成功----------------", "response--" + result.toString());
						// The list view is shown and a new adapter is bound only when at least one
						// group came back; otherwise the view keeps its earlier state.
						if (list != null && list.size() > 0) {
							lv.setVisibility(View.VISIBLE);
							// 去掉 group_id 为 -2 的分组
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getGroup_id() == -2) {
									list.remove(i);
									// Stepping i back re-checks the element that shifted into the
									// removed slot. For ids [5,-2,-2,7], removing index 1 moves
									// the second -2 there, and without i-- that -2 would be
									// skipped.
									i--;
								}
							}

							adapter = new EditGroupAdapter(list, EditGroupActivity.this);
							lv.setAdapter(adapter);

						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						BaseActivity.dissMissDialog2(EditGroupActivity.this);
						Log.i("失败----------------", "response--" + errorResponse);
						T.showShort(EditGroupActivity.this, "加载失败");

					}
				});
	}

	/*
	 * 初始化布局
	 */
	private void initView() {
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle("编辑分组");
		lv = (MyListView) findViewById(R.id.lv_group_data);

		// This button hides the keyboard and calls super.onBackPressed directly, so it sets the
		// same RESULT_OK and flag 1 result itself rather than going through the override below.
		mTitle.setLeftButton("", new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				Intent intent = new Intent();
				intent.putExtra("flag", 1);
				mActivity.setResult(RESULT_OK, intent);
				KeyboardUtil.hideSoftInput(EditGroupActivity.this);
				EditGroupActivity.super.onBackPressed();
			}
		});

		ll_middle_title_edit = (RelativeLayout) findViewById(R.id.ll_middle_title_edit);
		ll_middle_title_edit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_middle_title_edit:
			Intent intent = new Intent(this, AddGroupActivity.class);
			// Request code 1 is the value that onActivityResult checks to decide whether to
			// reload.
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}


	public void getGroupName(String url) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				KeyboardUtil.hideSoftInput(this);
				// data is read only after RESULT_OK, and only flag 1 triggers a reload through
				// initData.
				int flag = data.getIntExtra("flag", 0);
				if (flag == 1) {
					initData();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The result is RESULT_OK with flag 1 whether or not any group changed.
		Intent intent = new Intent();
		intent.putExtra("flag", 1);
		mActivity.setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
}
