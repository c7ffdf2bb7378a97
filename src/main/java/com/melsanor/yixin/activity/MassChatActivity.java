/*
 * Shows the current user's sent broadcast messages, read from the local database, and shows a
 * placeholder layout when there are none. onStart calls init every time the screen becomes
 * visible. init reloads the rows whose fromJid is the user's uid plus "@clinic.example", applies
 * stored name updates, and binds the rows to MassChatAdapter. Pulling the list down runs a delayed
 * reload that appends rows and rebuilds the adapter. The create button opens the friend picker,
 * and both entering the screen and tapping the button post a page-visit record through send.
 */
package com.melsanor.yixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvador.util.KeyboardUtil;
import cn.jalvador.util.TimeUtil;
import cn.jalvador.util.Util;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrelio.app.XXApp;
import com.selrelio.ui.swipeback.SwipeBackActivity;
import com.selrelio.ui.xlistview.MsgListView;
import com.selrelio.util.PreferenceUtils;
import com.melsanor.yixin.model.ChatResetEntity;
import com.melsanor.yixin.model.MassChatEntity;
import com.melsanor.yixin.model.SendMessageEntity;
import com.melsanor.yixin.model.UpdateAttrEntity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MassChatActivity extends SwipeBackActivity {

	private TitleView massChatHeadBtn = null;
	private MsgListView massChatListView = null;
	private List<MassChatEntity> mMassChatList = null;
	private LayoutInflater mInflater = null;
	private MassChatAdapter mMassChatAdapter = null;
	private Button mMassChatBtn = null;
	private Intent mIntent = null;
	private List<SendMessageEntity> mSendList = null;
	/**
	 * Rows per page. The refresh query limit is pageSize * pageCount, so the first pull asks for
	 * 10 * 2 = 20 rows, because onCreate has already raised pageCount to 1.
	 */
	private int pageSize = 10;
	private int pageCount = 0;
	private LinearLayout massChatLinear = null;
	private boolean isFalg = false;
	/**
	 * Holds the current row's toJid split at "@"; init compares index 0 against the update keys.
	 */
	String[] mStr = null;
	private List<UpdateAttrEntity> mUpList;
	/**
	 * Holds only this activity and is handed to XXApp in findViews.
	 */
	private HashSet<Activity> mHashSet;
	private int width;
	private int height;
	
	private ImageLoader imageLoader;// 异步加载图片类
	private DisplayImageOptions options;// 异步加载图片属性
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mass_chat_layout);
		XXApp.getInstance().addActivity(this);
		// pageCount becomes 1 here, counting the page that init loads.
		pageCount++;
		findViews();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A page-visit record is sent on every resume; uid falls back to 0 when it is not stored.
		JSONObject data = new JSONObject();
		try {
			data.put("page", "qf_zhuye");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int uid = PreferenceUtils.getPrefInt(this, "uid", 0);
		send("https://api.health-app.example:8293/api/visitpage/" + uid + "/", data);
	}

	private void findViews() {
		mHashSet = new HashSet<Activity>();
		// 保存当前Activity至HashSet
		mHashSet.add(this);
		mUpList = new ArrayList<UpdateAttrEntity>();
		
		XXApp.getInstance().setmHash(mHashSet);
		
		imageLoader = ImageLoader.getInstance();
		// One placeholder drawable covers loading, an empty URI and a failure. RGB_565 uses two
		// bytes per pixel.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.wxxmpp_icon_gallery_normal)
				.showImageForEmptyUri(R.drawable.wxxmpp_icon_gallery_normal)
				.showImageOnFail(R.drawable.wxxmpp_icon_gallery_normal).cacheInMemory(true) // 加载图片时会在内存中加载缓存
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		massChatHeadBtn = (TitleView) findViewById(R.id.mass_chat_head_btn);
		massChatListView = (MsgListView) findViewById(R.id.mass_chat_listview);
		massChatLinear = (LinearLayout) findViewById(R.id.mass_chat_linearlayout);
		mMassChatBtn = (Button) findViewById(R.id.mass_chat_create_btn);

		width = getWindowManager().getDefaultDisplay().getWidth();
		height =getWindowManager().getDefaultDisplay().getHeight();

		if (mMassChatList == null) {
			mMassChatList = new ArrayList<MassChatEntity>();
		} else {
			mMassChatList.clear();
		}

		if (mInflater == null) {
			mInflater = LayoutInflater.from(this);
		}
		// Footer loading is off, so paging happens only through onRefresh.
		massChatListView.setPullLoadEnable(false);
		massChatListView.setXListViewListener(new MsgListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageCount++;
				// The reload runs one second later on the main thread through mhandler, and
				// stopRefresh then ends the pull indicator.
				mhandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							// Rows are loaded only when the stored count exceeds pageCount *
							// pageSize. For example, 25 rows with pageCount 2 gives 25 > 20, so
							// the first 20 rows are fetched; with 15 rows nothing is loaded and
							// only stopRefresh runs.
							if (getInstanceDbUtils()
									.findAll(
											Selector.from(
													SendMessageEntity.class)
													.where("fromJid",
															"=",
															PreferenceUtils
																	.getPrefInt(
																			MassChatActivity.this,
																			"uid",
																			0)
																	+ "@clinic.example"))
									.size() > pageCount * pageSize) {
								List<SendMessageEntity> temp = getInstanceDbUtils()
										.findAll(
												Selector.from(
														SendMessageEntity.class)
														.where("fromJid",
																"=",
																PreferenceUtils
																		.getPrefInt(
																				MassChatActivity.this,
																				"uid",
																				0)
																		+ "@clinic.example")
														.orderBy("id", true)
														.limit(pageSize
																* pageCount));
								if (temp != null && temp.size() != 0) {
									// Only the rows of temp past the current list length are
									// appended. When mSendList already holds temp.size() rows or
									// more, Math.min keeps subList in range and nothing is added.
									// The selection then moves to the first new row.
									int index = mSendList.size();
									mSendList.addAll(temp.subList(Math.min(index, temp.size()), temp.size()));
									massChatListView.setSelection(index);
									if (mSendList != null && mSendList.size() != 0) {
										// A new adapter is built over the grown list instead of
										// notifying the existing one.
										mMassChatAdapter = new MassChatAdapter(
												mSendList);
										massChatListView
												.setAdapter(mMassChatAdapter);
									}
								}
							}
							massChatListView.stopRefresh();
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {

			}
		});

	}

	private void setListener() {
		// Hides the soft keyboard, then runs the parent class's back handling.
		massChatHeadBtn.setLeftButton("", new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				KeyboardUtil.hideSoftInput(MassChatActivity.this);
				MassChatActivity.super.onBackPressed();
			}
		});
		findViewById(R.id.mass_chat_create_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The Intent is created once and reused on later taps; its title extra is
						// overwritten each time.
						if (mIntent == null) {
							mIntent = new Intent(MassChatActivity.this,
									MyFriendAndtangyouActivity.class);
						}
						// The shared friend list in XXApp is cleared before the picker opens, and
						// the mark flag is set after it starts.
						XXApp.getInstance().removeTangyouList();
						mIntent.putExtra("title", "我的糖友录");
						startActivity(mIntent);
						XXApp.getInstance().setMark(true);
						JSONObject data = new JSONObject();
						try {
							data.put("page", "qf_xuanze");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						int uid = PreferenceUtils.getPrefInt(
								MassChatActivity.this, "uid", 0);
						send("https://api.health-app.example:8293/api/visitpage/" + uid + "/", data);
					}
				});
	}

	private void init() {
		massChatHeadBtn.setTitle("群发");
		try {
			// Reads all rows for this user, ordered by id with the descending flag set, so the
			// highest id comes first.
			mSendList = getInstanceDbUtils().findAll(
					Selector.from(SendMessageEntity.class)
							.where("fromJid",
									"=",
									PreferenceUtils.getPrefInt(
											MassChatActivity.this, "uid", 0)
											+ "@clinic.example")
							.orderBy("id", true));
			
			if (mSendList!=null&&mSendList.size()!=0) {
				int length = mSendList.size();
				for (int i = 0; i < length; i++) {
					//获取当前号码
					mStr = mSendList.get(i).getToJid().split("@");
					mUpList = getInstanceDbUtils().findAll(UpdateAttrEntity.class);
					//判断号码更新列表是否为空
					if (mUpList==null||mUpList.size()==0) {
					} else {
						//判断当前循环的工作是否在长度范围内
						if (i < mUpList.size()) {
							if (mUpList.get(i).getKey().equals(mStr[0])) {
								// Only the name column is written, on every row whose toJid equals
								// the bare key. The toJid set on this entity does not take part in
								// the update.
								SendMessageEntity mSendMessage=new SendMessageEntity();
								mSendMessage.setToJid(mUpList.get(i).getKey()+"@chat.example");
								mSendMessage.setName(mUpList.get(i).getValue());
								WhereBuilder mWheelBuilder=WhereBuilder.b("toJid", "=", mUpList.get(i).getKey());
								getInstanceDbUtils().update(mSendMessage, mWheelBuilder, "name");
							}
						}
					}
				}
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A null or empty list hides the list view and shows the massChatLinear placeholder
		// instead.
		if (mSendList != null) {
			if (mSendList.size() != 0) {
				// The first load creates the adapter; later onStart calls swap in the new list and
				// notify.
				if (mMassChatAdapter == null) {
					mMassChatAdapter = new MassChatAdapter(mSendList);
					massChatListView.setAdapter(mMassChatAdapter);
				} else {
					mMassChatAdapter.setmChatList(mSendList);
					mMassChatAdapter.notifyDataSetChanged();
				}
				massChatListView.setVisibility(View.VISIBLE);
				massChatLinear.setVisibility(View.GONE);
			} else {
				massChatListView.setVisibility(View.GONE);
				massChatLinear.setVisibility(View.VISIBLE);
			}
		} else {
			massChatListView.setVisibility(View.GONE);
			massChatLinear.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// init runs on every start, so returning from the picker or the rename screen reloads the
		// list and its names.
		init();
	}

	/**
	 * Binds SendMessageEntity rows. Each row shows the name, recipient count, nickname, and either
	 * text content or an image. A day header appears when a row's date differs from the row above
	 * it.
	 */
	class MassChatAdapter extends BaseAdapter {

		/**
		 * Holder for the row being bound. It is created with a new row view and read back from the
		 * view's tag when a view is recycled.
		 */
		private MassViewHolder mMassViewHolader = null;
		private List<SendMessageEntity> mChatList = null;
		/**
		 * Scratch values reused by each getView call to compare a row's day with the previous
		 * row's.
		 */
		private long lastTime = 0;
		private long currentTime = 0;

		public MassChatAdapter(List<SendMessageEntity> chat) {
			mChatList = chat;
		}
		
		public void setmChatList(List<SendMessageEntity> mChatList) {
			this.mChatList = mChatList;
		}

		@Override
		public int getCount() {
			return mChatList.size();
		}

		@Override
		public Object getItem(int position) {
			return mChatList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Child views are looked up once per inflated row and cached in its tag.
			if (convertView == null) {
				mMassViewHolader = new MassViewHolder();
				convertView = mInflater.inflate(R.layout.activity_mass_chat_item, null);
				mMassViewHolader.massChatNameTv = (TextView) convertView.
						findViewById(R.id.mass_chat_item_name_textview);
				mMassViewHolader.massChatContentTv = (TextView) convertView.
						findViewById(R.id.mass_chat_item_content_textview);
				mMassViewHolader.massChatCountTv = (TextView) convertView.
						findViewById(R.id.mass_chat_item_count_textview);
				mMassViewHolader.massChatNickNameTv = (TextView) convertView.
						findViewById(R.id.mass_chat_item_nickname_textview);
				mMassViewHolader.massChatResetTv = (TextView) convertView.
						findViewById(R.id.mass_chat_item_reset_textview);
				mMassViewHolader.massChatUpdateTv = (TextView) convertView.
						findViewById(R.id.mass_chat_item_update_textview);
				mMassViewHolader.massChatTimeTv=(TextView) convertView.
						findViewById(R.id.mass_chat_time_tv);
				mMassViewHolader.massChatImageView=(ImageView) convertView.
						findViewById(R.id.mass_chat_item_imageview);
				
				convertView.setTag(mMassViewHolader);
			} else {
				mMassViewHolader = (MassViewHolder) convertView.getTag();
			}
			mChatList.get(position).getToJid().split("@");
			mMassViewHolader.massChatNameTv.setText("群发消息：" + mChatList.get(position).getName());
			mMassViewHolader.massChatCountTv.
					setText(mChatList.get(position).getCount() + "位收件人");
			mMassViewHolader.massChatNickNameTv.
					setText(mChatList.get(position).getNickName());
			mMassViewHolader.massChatContentTv.
					setText(mChatList.get(position).getContent());
			// At position 0, lastTime is reset to 0, so the first row always gets a date header.
			if (position != 0 && position < mChatList.size()) {
				// getTime must be a decimal string of epoch milliseconds; a non-numeric value
				// makes Long.valueOf throw NumberFormatException.
				lastTime = Long.valueOf(mChatList.get(position - 1).getTime());
			} else {
				lastTime = 0;
			}
			currentTime = Long.valueOf(mChatList.get(position).getTime());
			// The header text comes from TimeUtil.getDateConvert with format code 3.
			if (!isSameDay(lastTime, currentTime)) {
				mMassViewHolader.massChatTimeTv.setVisibility(View.VISIBLE);
				mMassViewHolader.massChatTimeTv.setText(TimeUtil.
						getDateConvert(mChatList.get(position).getTime(),3));
			} else {
				mMassViewHolader.massChatTimeTv.setVisibility(View.GONE);
			}
			if (mChatList.get(position).getType().equals("3")) {
				mMassViewHolader.massChatContentTv.setText(mChatList.get(position).getContent());
			}
			// Type "4" rows hold an image URI in content, which imageLoader displays. Every other
			// type shows the text and hides the image, which also resets a recycled row that last
			// showed an image.
			if (mChatList.get(position).getType().equals("4")) {
				mMassViewHolader.massChatContentTv.setVisibility(View.GONE);
				mMassViewHolader.massChatImageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(mChatList.get(position).getContent(),
						mMassViewHolader.massChatImageView, options);
			} else {
				mMassViewHolader.massChatContentTv.setVisibility(View.VISIBLE);
				mMassViewHolader.massChatImageView.setVisibility(View.GONE);
			}
			// Listeners are set again on every bind so that a recycled view acts on its current
			// position.
			mMassViewHolader.massChatUpdateTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(MassChatActivity.this,
							UpdateNameActivity.class);
					//显示选中的列表项
					mIntent.putExtra(UpdateNameActivity.class.getName(), 
							(Serializable) mChatList.get(position));
					XXApp.getInstance().setIndex(0);
					startActivity(mIntent);
				}
			});
			mMassViewHolader.massChatResetTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looks up the first ChatResetEntity with the same toJid as the row and passes
					// it to ChatMarkActivity, keyed by that class name.
					WhereBuilder whereBuilder=WhereBuilder.b("toJid", "=", mChatList.get(position).getToJid());
					try {
						//复位的实体类
						ChatResetEntity mResetEntity=getInstanceDbUtils().findFirst
								(Selector.from(ChatResetEntity.class).where(whereBuilder));
						Intent mIntent=new Intent(MassChatActivity.this,ChatMarkActivity.class);
						XXApp.getInstance().setIndex(0);
						mIntent.putExtra(ChatMarkActivity.class.getName(), mResetEntity);
						Util.print("mResetEntity---"+mResetEntity.toString());
						startActivity(mIntent);
					} catch (DbException e) {
						e.printStackTrace();
					}
					
				}
			});
			return convertView;
		}

	}

	private class MassViewHolder {
		private TextView massChatNameTv, massChatContentTv, 
			massChatCountTv,massChatNickNameTv,massChatUpdateTv,
			massChatResetTv,massChatTimeTv;
		private ImageView massChatImageView;
	}

	/**
	 * Formats both epoch-millisecond values as yyyy-MM-dd in the default time zone and compares
	 * the strings. For example, 10:00 and 23:59 on the same local day give equal strings, so the
	 * result is true.
	 */
	public boolean isSameDay(long time1, long time2) {
		Date date1 = new Date(time1);// 定义起始日期
		Date date2 = new Date(time2);// 定义结束日期
		SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd");
		String d1 = dd.format(date1);// 定义起始日期
		String d2 = dd.format(date2);// 定义结束时间
		if (d1.equals(d2)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Used only for postDelayed in onRefresh; handleMessage does nothing.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

		};
	};

}
