/*
 * Renames a message contact: the entity passed in the intent under this class's name supplies the
 * toJid, and the save button writes the edited text into the name column of every stored
 * SendMessageEntity row with that toJid. It then stores the same text under the part of the toJid
 * before '@', brings MassChatActivity to the front and closes itself; a database error shows a
 * failure toast instead.
 */
package com.melsanor.yixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jalvador.util.KeyboardUtil;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.melsanor.yixin.model.SendMessageEntity;
import com.melsanor.yixin.model.UpdateAttrEntity;

import java.util.HashMap;

/**
 * 修改备注
 */
public class UpdateNameActivity extends SwipeBackActivity {
	private TitleView mTitleView = null;
	private Button mUpdateBtn = null;
	private EditText mUpdateEdit = null;
	private HashMap<String, String> mHashStr = null;
	
	private SendMessageEntity mSendEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name_layout);
		XXApp.getInstance().addActivity(this);
		mTitleView = (TitleView) findViewById(R.id.title);
		mHashStr = new HashMap<String, String>();
		mUpdateEdit = (EditText) findViewById(R.id.update_edittext);
		mUpdateBtn = (Button) findViewById(R.id.update_btn);
		// Must be non-null before the save button is tapped, since the click handler reads its
		// toJid without a check.
		mSendEntity = (SendMessageEntity) getIntent().getSerializableExtra(UpdateNameActivity.class.getName());
		
		mTitleView.setTitle("修改备注");
		mTitleView.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(UpdateNameActivity.this);
				// Calls the superclass back handling directly, after hiding the keyboard.
				UpdateNameActivity.super.onBackPressed();
			}
		});
		
		mUpdateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fresh entity carries only the new name and toJid, and update writes just the
				// "name" column, so other columns of the matched rows keep their values.
				SendMessageEntity mSendMessage = new SendMessageEntity();
				mSendMessage.setName(mUpdateEdit.getText().toString());
				mSendMessage.setToJid(mSendEntity.getToJid());
				
				try {
					
					//修改
					WhereBuilder mWheelBuilder = WhereBuilder.b("toJid", "=", mSendEntity.getToJid());
					getInstanceDbUtils().update(mSendMessage, mWheelBuilder, "name");
					
					
					//select all
					getInstanceDbUtils().findAll(SendMessageEntity.class);
					Intent mIntent = new Intent(UpdateNameActivity.this, MassChatActivity.class);
					mIntent.putExtra("of", "1");
					// REORDER_TO_FRONT brings an existing MassChatActivity instance forward
					// instead of stacking a new one; the "of" extra is set to "1".
					mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// Example: a toJid of "u123@host" splits into "u123" and "host", and "u123"
					// becomes the key; a toJid with no '@' is used whole.
					String[] mStr = mSendEntity.getToJid().split("@");
					UpdateAttrEntity mUpEntity = new UpdateAttrEntity();
					mUpEntity.setKey(mStr[0]);
					mUpEntity.setValue(mUpdateEdit.getText().toString());
					getInstanceDbUtils().saveBindingId(mUpEntity);
					startActivity(mIntent);
					
					UpdateNameActivity.this.finish();
				} catch (DbException e) {
					e.printStackTrace();
					Toast.makeText(UpdateNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
