/*
 * Renders a chat conversation as list rows, one per message held in a list of maps, and picks one
 * of nine row layouts from the message's numeric type. getView unwraps the current and the
 * previous message, createViewByType inflates the layout and stores a view holder as its tag, and
 * updateViewWithData sends the row to a per-type filler that sets avatars, time headers, text,
 * voice bubbles or picture grids. Outgoing text, voice and picture rows read their stored send
 * state from the message database and may start a send or upload while being drawn. Taps open
 * large images, patient details or a web page, or play voice clips through the playback state kept
 * in voicePos, ivVoice and voiceType.
 */
package com.selrelio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lsf.uitl.LocationFunctionUtils;
import cn.lsf.uitl.PlayAmr;
import cn.jalvador.util.TimeUtil;
import cn.jalvador.util.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.jaldelix.bbtdoctor.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.selrelio.app.XXApp;
import com.selrelio.ui.view.MyDialog;
import com.selrelio.ui.xlistview.MsgListView;
import com.selrelio.util.NetUtil;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.T;
import com.selrelio.util.XMPPHelper;
import com.melsanor.yixin.activity.BigImageActivity;
import com.melsanor.yixin.activity.BigImageSubActivity;
import com.melsanor.yixin.activity.PatientDetailActivity;
import com.melsanor.yixin.activity.QiangdanChatActivity;
import com.melsanor.yixin.activity.XueTangFXActivity;
import com.melsanor.yixin.db.IMMesssgetDao;
import com.melsanor.yixin.db.RecentChatDao;
import com.melsanor.yixin.db.UserHeadDao;
import com.melsanor.yixin.model.IMMessage;
import com.melsanor.yixin.model.RecordSubEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.maxwin.view.MyGridView;

public class QiangdangChatMsgListAdapter extends BaseAdapter {

	private static final String TAG = "ChatMsgList2Adapter";

	/**
	 * Backing list shared with the caller; each element is a map whose value is the message to
	 * draw. Rows read the value reached last while iterating the map, so a single-entry map keyed
	 * by message id, as the resend handlers build, yields exactly that message.
	 */
	private List<HashMap<String, Object>> listMsg = new ArrayList<HashMap<String, Object>>();

	private UserHeadDao userHeadDao;
	private IMMesssgetDao imMesssgetDao;
	private RecentChatDao recentChatDao;
	private Context mContext;
	private Activity mActivity;
	private MsgListView mMsgListView;
	/**
	 * One dialog shared by every text row's long-click; each long-click rewrites its button text
	 * and click listener before showing it, so the listener always targets the row pressed last.
	 */
	MyDialog dialog;
	private QiangdanChatActivity qiangdanChatActivity;
	ImageLoader imageLoader;
	private LayoutInflater inflater;
	/**
	 * options is used for message pictures and photooptions for avatars; both cache in memory and
	 * on disk, honour EXIF orientation and decode as RGB_565.
	 */
	DisplayImageOptions options, photooptions;
	/**
	 * Voice bubble width bounds in pixels, set in the constructor to 70% and 20% of the device
	 * width and used by the width formula in both voice fillers.
	 */
	int mMaxItemWidth;
	int mMinItemWidth;

	RecordGridAdapter mRecordAdapter;
	/**
	 * Scratch array for the picture URLs of record rows, overwritten by each record row drawn;
	 * every RecordGridAdapter keeps the array that was current when it was made.
	 */
	private JSONArray mJsonArray;
	/**
	 * Message ids that updateSendTextMsg has already sent from getView.
	 */
	private Set<String> sentMsgIds = new HashSet<String>();
	/**
	 * Message ids whose picture upload updateSendPhotoMsg has already started.
	 */
	private Set<String> uploadingMsgIds = new HashSet<String>();

	/**
	 * context must be a QiangdanChatActivity, because it is cast both to Activity and to that
	 * class; mMsgListView may be null, which only skips the scroll listener.
	 */
	public QiangdangChatMsgListAdapter(List<HashMap<String, Object>> listMsg, Context context, String name, String head,
			MsgListView mMsgListView) {
		this.mActivity = (Activity) context;
		this.toname = name;
		this.tohead = head;
		this.listMsg = listMsg;
		this.mContext = context;
		this.mMsgListView = mMsgListView;
		userHeadDao = new UserHeadDao(mContext);
		imMesssgetDao = new IMMesssgetDao(mContext);
		recentChatDao = new RecentChatDao(mContext);
		dialog = new MyDialog(context, R.style.dialog);
		qiangdanChatActivity = (QiangdanChatActivity) mContext;
		imageLoader = ImageLoader.getInstance();
		// Configures the process-wide ImageLoader singleton: lower thread priority, one cached
		// size per image in memory, MD5 file names for a disk cache of at most 60 files, and
		// last-in-first-out task order so the most recently requested images are processed first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).discCacheFileCount(60)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);

		this.inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.wxxmpp_icon_gallery_normal)
				.showImageForEmptyUri(R.drawable.wxxmpp_icon_gallery_normal)
				.showImageOnFail(R.drawable.wxxmpp_icon_gallery_normal).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		photooptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.nan)// 网络图片显示异常时得图片
				.showImageForEmptyUri(R.drawable.nan).showImageOnFail(R.drawable.nan).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		IntentFilter filter = new IntentFilter();
		filter.addAction("UPLOADFINISH");

		if (mMsgListView != null) {
			// Pauses image loading while the list scrolls and while it flings, and resumes it when
			// scrolling stops.
			mMsgListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
		}
		// Example: a 1080-pixel-wide device gives a maximum of 756 and a minimum of 216 pixels.
		int screenWidth = T.getDeviceWidth((Activity) mContext);
		mMaxItemWidth = (int) (screenWidth * 0.7f);
		mMinItemWidth = (int) (screenWidth * 0.2f);
	}

	public int getCount() {
		return listMsg.size();
	}

	public Object getItem(int position) {
		return listMsg.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private String toname;
	private String tohead;

	/**
	 * A row is drawn in three steps: unwrap the message and its predecessor, inflate the layout
	 * for the message type, then fill it. createViewByType inflates a fresh view for every type 0
	 * to 8, so a recycled convertView is never reused for these rows.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Keeps the value reached last while iterating the row's map; for the usual single-entry
		// map that is the message itself.
		Iterator entries = listMsg.get(position).entrySet().iterator();
		Object o = null;
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			Object key = entry.getKey();
			o = entry.getValue();
		}

		// The previous row's message lets the fillers decide whether to show a time or date
		// header; it stays null for row 0.
		Object preobject = null;
		if (position > 0) {
			Iterator preentries = listMsg.get(position - 1).entrySet().iterator();
			while (preentries.hasNext()) {
				Map.Entry entry = (Map.Entry) preentries.next();
				Object key = entry.getKey();
				preobject = entry.getValue();
			}
		}

		// A type outside 0 to 8 skips inflation and has no case in updateViewWithData, so
		// convertView is returned as passed in; a value that is not an IMMessage also returns it
		// unchanged. The cast on the next line needs the previous row's value to be an IMMessage
		// or null.
		if (o instanceof IMMessage) {
			IMMessage chatMsg = (IMMessage) o;
			IMMessage prechatMsg = (IMMessage) preobject;

			int type = chatMsg.getType();
			if (type == 0) { // 发出的文字消息
				convertView = createViewByType(0, convertView);
			} else if (type == 1) { // 发出的语音消息
				convertView = createViewByType(1, convertView);
			} else if (type == 2) { // 发出的图片消息
				convertView = createViewByType(2, convertView);
			} else if (type == 3) { // 收到的图片消息
				convertView = createViewByType(3, convertView);
			} else if (type == 4) { // 收到的文字消息
				convertView = createViewByType(4, convertView);
			} else if (type == 5) { // 收到的语音消息
				convertView = createViewByType(5, convertView);
			} else if (type == 6) {// 发出的文字和图片浑合消息
				convertView = createViewByType(6, convertView);
			} else if (type == 7) {// 收到的文字和图片浑合消息
				convertView = createViewByType(7, convertView);
			} else if (type == 8) {
				convertView = createViewByType(8, convertView);
			}
			updateViewWithData(convertView, parent, type, chatMsg, prechatMsg, position);
		}
		return convertView;
	}

	/**
	 * Holders of the row of each type most recently created or filled; every call overwrites them,
	 * so they describe only the row being processed at that moment.
	 */
	SendTextMsgHolder sendTextMsgHolder = null;
	SendVoiceMsgHolder sendVoiceMsgHolder = null;
	SendPhotoMsgHolder sendPhotoMsgHolder = null;
	ReceivePhotoMsgHolder receivePhotoMsgHolder = null;
	ReceiveTextMsgHolder receiveTextMsgHolder = null;
	ReceiveVoiceMsgHolder receiveVoiceMsgHolder = null;
	SendTxtPicMsgHolder mSendTextPicMsgHolader = null;
	ReceiverH5MsgHolder mReceiverH5MsgHolder;

	ReceiverTxtPicMsgHolder mReceiverTxtPicMsgHolder;

	/**
	 * 根据消息的类型返回不同的视图
	 */
	public View createViewByType(int type, View convertView) {
		// Each case inflates its layout, looks up the child views once into a new holder and
		// stores that holder as the view's tag, which updateViewWithData casts back using the same
		// type number. The convertView argument is overwritten, not reused. A type outside 0 to 8
		// returns an empty plain View with no tag.
		switch (type) {
		case 0: // 发出的文字消息
			sendTextMsgHolder = new SendTextMsgHolder();
			convertView = inflater.inflate(R.layout.formclient_chat_out, null);
			sendTextMsgHolder.ivSender = (ImageView) convertView.findViewById(R.id.message_iv_userphoto);

			sendTextMsgHolder.tvSender = (TextView) convertView.findViewById(R.id.formclient_row_userid);
			sendTextMsgHolder.tvSendMsg = (TextView) convertView.findViewById(R.id.formclient_row_msg);

			// Linkify.ALL marks web, email, phone and map addresses; because the auto-link mask is
			// set, the detection runs again each time updateSendTextMsg later calls setText.
			sendTextMsgHolder.tvSendMsg.setAutoLinkMask(Linkify.ALL);
			Linkify.addLinks(sendTextMsgHolder.tvSendMsg, Linkify.ALL);
			// 不加这句没法响应你提到的Link, 一定要加上！
			sendTextMsgHolder.tvSendMsg.setMovementMethod(LinkMovementMethod.getInstance());

			sendTextMsgHolder.tvSendTime = (TextView) convertView.findViewById(R.id.formclient_row_date);
			sendTextMsgHolder.btn_resend_textmsg = (Button) convertView.findViewById(R.id.btn_resend_textmsg);
			sendTextMsgHolder.pb_send_textmsg = (ProgressBar) convertView.findViewById(R.id.pb_send_textmsg);
			convertView.setTag(sendTextMsgHolder);
			break;
		case 1:// 发出的语音消息

			sendVoiceMsgHolder = new SendVoiceMsgHolder();
			convertView = inflater.inflate(R.layout.formclient_chat_voice_out_new, null);
			sendVoiceMsgHolder.ivSender = (ImageView) convertView.findViewById(R.id.message_iv_userphoto);
			sendVoiceMsgHolder.ivPlaySound = (ImageView) convertView.findViewById(R.id.iv_playsound);

			sendVoiceMsgHolder.tvSender = (TextView) convertView.findViewById(R.id.formclient_row_userid);
			sendVoiceMsgHolder.tvDuration = (TextView) convertView.findViewById(R.id.formclient_row_msg);
			sendVoiceMsgHolder.tvSendTime = (TextView) convertView.findViewById(R.id.formclient_row_date);
			sendVoiceMsgHolder.ll_voice = (LinearLayout) convertView.findViewById(R.id.ll_voice);
			sendVoiceMsgHolder.pb_send_voicemsg = (ProgressBar) convertView.findViewById(R.id.pb_send_voicemsg);
			sendVoiceMsgHolder.btn_resend_voicemsg = (Button) convertView.findViewById(R.id.btn_resend_voicemsg);
			convertView.setTag(sendVoiceMsgHolder);
			break;
		case 2:// 发出的图片消息
			sendPhotoMsgHolder = new SendPhotoMsgHolder();
			convertView = inflater.inflate(R.layout.formclient_chat_pic_out, null);
			sendPhotoMsgHolder.ivSender = (ImageView) convertView.findViewById(R.id.message_iv_userphoto);

			sendPhotoMsgHolder.tvSender = (TextView) convertView.findViewById(R.id.formclient_row_userid);
			sendPhotoMsgHolder.ivSendPhoto = (ImageView) convertView.findViewById(R.id.iv_pic);
			sendPhotoMsgHolder.tvSendTime = (TextView) convertView.findViewById(R.id.formclient_row_date);
			sendPhotoMsgHolder.pb_send_photomsg = (ProgressBar) convertView.findViewById(R.id.pb_send_photomsg);
			sendPhotoMsgHolder.btn_resend_photomsg = (Button) convertView.findViewById(R.id.btn_resend_photomsg);
			convertView.setTag(sendPhotoMsgHolder);
			break;
		case 3:// 收到的图片消息
			receivePhotoMsgHolder = new ReceivePhotoMsgHolder();
			convertView = inflater.inflate(R.layout.formclient_chat_pic_in, null);
			receivePhotoMsgHolder.ivReceiver = (ImageView) convertView.findViewById(R.id.message_iv_userphoto);

			receivePhotoMsgHolder.tvReceiver = (TextView) convertView.findViewById(R.id.formclient_row_userid);
			receivePhotoMsgHolder.ivReceivePhoto = (ImageView) convertView.findViewById(R.id.iv_pic);
			receivePhotoMsgHolder.tvReceiveTime = (TextView) convertView.findViewById(R.id.formclient_row_date);
			convertView.setTag(receivePhotoMsgHolder);
			break;
		case 4:// 收到的文字消息
			receiveTextMsgHolder = new ReceiveTextMsgHolder();
			convertView = inflater.inflate(R.layout.formclient_chat_in, null);
			receiveTextMsgHolder.ivReceiver = (ImageView) convertView.findViewById(R.id.message_iv_userphoto);

			receiveTextMsgHolder.tvReceiver = (TextView) convertView.findViewById(R.id.formclient_row_userid);
			receiveTextMsgHolder.tvReceiveMsg = (TextView) convertView.findViewById(R.id.formclient_row_msg);

			receiveTextMsgHolder.tvReceiveMsg.setAutoLinkMask(Linkify.ALL);
			Linkify.addLinks(receiveTextMsgHolder.tvReceiveMsg, Linkify.ALL);
			// 不加这句没法响应你提到的Link, 一定要加上！
			receiveTextMsgHolder.tvReceiveMsg.setMovementMethod(LinkMovementMethod.getInstance());

			receiveTextMsgHolder.tvReceiveTime = (TextView) convertView.findViewById(R.id.formclient_row_date);
			convertView.setTag(receiveTextMsgHolder);
			break;
		case 5:// 收到的语音消息
			receiveVoiceMsgHolder = new ReceiveVoiceMsgHolder();
			convertView = inflater.inflate(R.layout.formclient_chat_voice_in_new, null);
			receiveVoiceMsgHolder.ivReceiver = (ImageView) convertView.findViewById(R.id.message_iv_userphoto);
			receiveVoiceMsgHolder.ivPlaySound = (ImageView) convertView.findViewById(R.id.iv_playsound);

			receiveVoiceMsgHolder.tvReceiver = (TextView) convertView.findViewById(R.id.formclient_row_userid);
			receiveVoiceMsgHolder.tvDuration = (TextView) convertView.findViewById(R.id.formclient_row_msg);
			receiveVoiceMsgHolder.tvReceiveTime = (TextView) convertView.findViewById(R.id.formclient_row_date);
			receiveVoiceMsgHolder.ll_voice = (LinearLayout) convertView.findViewById(R.id.ll_voice);
			convertView.setTag(receiveVoiceMsgHolder);
			break;

		case 6:// 发出文字和图片合并消息

			mSendTextPicMsgHolader = new SendTxtPicMsgHolder();
			convertView = inflater.inflate(R.layout.formclient_chat_txt_pic_out, null);
			mSendTextPicMsgHolader.receiverDoctorOrderOutTv = (TextView) convertView
					.findViewById(R.id.formclient_doctor_order_msg_out_tv);

			mSendTextPicMsgHolader.receiverDoctorTimeOutTv = (TextView) convertView
					.findViewById(R.id.formclient_doctor_rtime_msg_out_tv);
			mSendTextPicMsgHolader.receiverDoctorPhotoOutPicGv = (MyGridView) convertView
					.findViewById(R.id.formclient_doctor_msg_out_gv);
			mSendTextPicMsgHolader.receiverDoctorOrderOutIv = (ImageView) convertView
					.findViewById(R.id.message_iv_userphoto);

			convertView.setTag(mSendTextPicMsgHolader);

			break;
		case 7:// 收到文字和图片合并消息

			mReceiverTxtPicMsgHolder = new ReceiverTxtPicMsgHolder();
			convertView = inflater.inflate(R.layout.formclient_chat_txt_pic_in, null);
			mReceiverTxtPicMsgHolder.receiverDoctorOrderTv = (TextView) convertView
					.findViewById(R.id.formclient_doctor_order_msg_tv);
			mReceiverTxtPicMsgHolder.formclient_doctor_fenlei_msg_tv = (TextView) convertView
					.findViewById(R.id.formclient_doctor_fenlei_msg_tv);
			mReceiverTxtPicMsgHolder.receiverDoctorTimeTv = (TextView) convertView
					.findViewById(R.id.formclient_doctor_rtime_msg_tv);
			mReceiverTxtPicMsgHolder.receiverDoctorPhotoPicGv = (MyGridView) convertView
					.findViewById(R.id.formclient_doctor_msg_gv);
			mReceiverTxtPicMsgHolder.receiverDoctorOrderIv = (ImageView) convertView
					.findViewById(R.id.message_iv_userphoto);

			convertView.setTag(mReceiverTxtPicMsgHolder);
			break;
		case 8:
			mReceiverH5MsgHolder = new ReceiverH5MsgHolder();
			convertView = inflater.inflate(R.layout.formclient_chat_h5_in, null);
			mReceiverH5MsgHolder.tvSendMsg = (TextView) convertView.findViewById(R.id.formclient_row_msg);

			mReceiverH5MsgHolder.formclient_row_date = (TextView) convertView.findViewById(R.id.formclient_row_date);
			mReceiverH5MsgHolder.ivSender = (ImageView) convertView.findViewById(R.id.iv_head);
			mReceiverH5MsgHolder.ll_h5 = (LinearLayout) convertView.findViewById(R.id.ll_h5);
			mReceiverH5MsgHolder.message_iv_userphoto = (ImageView) convertView.findViewById(R.id.message_iv_userphoto);
			convertView.setTag(mReceiverH5MsgHolder);
			break;

		default:
			convertView = new View(inflater.getContext());
			break;
		}
		return convertView;
	}

	/**
	 * 根据数据来填充视图
	 */
	private void updateViewWithData(View convertView, ViewGroup parent, int type, final IMMessage chatMsg,
			IMMessage prechatMsg, int position) {
		// Casts the tag back to the holder type that createViewByType stored for the same type
		// number, so the two switches must stay in step; types 6 and 7 are filled inline here, the
		// others by per-type methods.
		switch (type) {
		case 0:
			sendTextMsgHolder = (SendTextMsgHolder) convertView.getTag();
			updateSendTextMsg(sendTextMsgHolder, parent, chatMsg, prechatMsg, position);
			break;
		case 1:
			sendVoiceMsgHolder = (SendVoiceMsgHolder) convertView.getTag();
			updateSendVoiceMsg(sendVoiceMsgHolder, parent, chatMsg, prechatMsg, position);
			break;
		case 2:
			sendPhotoMsgHolder = (SendPhotoMsgHolder) convertView.getTag();
			updateSendPhotoMsg(sendPhotoMsgHolder, parent, chatMsg, prechatMsg, position);
			break;
		case 3:
			receivePhotoMsgHolder = (ReceivePhotoMsgHolder) convertView.getTag();
			updateReceivePhotoMsg(receivePhotoMsgHolder, parent, chatMsg, prechatMsg, position);
			break;
		case 4:
			receiveTextMsgHolder = (ReceiveTextMsgHolder) convertView.getTag();
			updateReceiveTextMsg(receiveTextMsgHolder, parent, chatMsg, prechatMsg, position);
			break;
		case 5:
			receiveVoiceMsgHolder = (ReceiveVoiceMsgHolder) convertView.getTag();
			updateReceiveVoiceMsg(receiveVoiceMsgHolder, parent, chatMsg, prechatMsg, position);
			break;
		case 6:

			RecordSubEntity mRecordEnttiy;
			mSendTextPicMsgHolader = (SendTxtPicMsgHolder) convertView.getTag();

			// Record rows carry a JSON object in their content, which fastjson parses into
			// RecordSubEntity; its picUrl field is itself a JSON array string of image URLs, and a
			// null parse result becomes an empty array so the grid shows no cells.
			if (chatMsg.getContent() != null) {
				mRecordEnttiy = JSONObject.parseObject(chatMsg.getContent(), RecordSubEntity.class);
				if (mRecordEnttiy != null) {
					mJsonArray = JSON.parseArray(mRecordEnttiy.getPicUrl());
					if (mJsonArray == null) {
						mJsonArray = new JSONArray();
					}

				mSendTextPicMsgHolader.receiverDoctorOrderOutTv.setText("医嘱：" + mRecordEnttiy.getMedicaladvice().toString());
				mSendTextPicMsgHolader.receiverDoctorTimeOutTv.setText("时间：" + mRecordEnttiy.getRtime().toString());
				// The outgoing record shows the user's own avatar from the stored head preference,
				// which is empty when unset, and photooptions turns an empty address into its
				// placeholder image.
				imageLoader.displayImage(PreferenceUtils.getPrefString(mContext, "head", ""),
						mSendTextPicMsgHolader.receiverDoctorOrderOutIv, photooptions);
				mRecordAdapter = new RecordGridAdapter(mJsonArray);
				mSendTextPicMsgHolader.receiverDoctorPhotoOutPicGv.setAdapter(mRecordAdapter);
				// The grid gets half the display width and a fixed height of 300 pixels; a
				// 1080-pixel display, for example, gives a 540 by 300 grid.
				mSendTextPicMsgHolader.receiverDoctorPhotoOutPicGv.setLayoutParams(new LinearLayout.LayoutParams(
						mActivity.getWindowManager().getDefaultDisplay().getWidth() / 2, 300));
				}
			}
			break;
		case 7:

			// Only non-empty content is drawn; otherwise the inflated layout stays unfilled.
			if (chatMsg != null && chatMsg.getContent() != null && !chatMsg.getContent().equals("")) {

				mReceiverTxtPicMsgHolder = (ReceiverTxtPicMsgHolder) convertView.getTag();
				RecordSubEntity mRecordEnttiy1 = JSONObject.parseObject(chatMsg.getContent(), RecordSubEntity.class);
				mReceiverTxtPicMsgHolder.receiverDoctorOrderTv.setText("时间：" + mRecordEnttiy1.getRtime().toString());
				mReceiverTxtPicMsgHolder.receiverDoctorTimeTv.setText("医嘱：" + mRecordEnttiy1.getMedicaladvice().toString());
				// A record without a category hides that label instead of leaving it blank.
				if (mRecordEnttiy1.getFenlei_text() != null) {
					mReceiverTxtPicMsgHolder.formclient_doctor_fenlei_msg_tv.setText("分类："
							+ mRecordEnttiy1.getFenlei_text().toString());
				} else {
					mReceiverTxtPicMsgHolder.formclient_doctor_fenlei_msg_tv.setVisibility(View.GONE);
				}

				// Both checks try the patient avatar from whichever detail model the activity
				// holds; when both are set, the wenzenModel request is issued last on the same
				// ImageView.
				if (qiangdanChatActivity.jzData != null) {
					imageLoader.displayImage(
							"http://api.app.example:8000/" + qiangdanChatActivity.jzData.getPation_head(),
							mReceiverTxtPicMsgHolder.receiverDoctorOrderIv, photooptions);
				}
				if (qiangdanChatActivity.wenzenModel != null) {
					imageLoader.displayImage(
							"http://api.app.example:8000/" + qiangdanChatActivity.wenzenModel.getPation_head(),
							mReceiverTxtPicMsgHolder.receiverDoctorOrderIv, photooptions);

				}
				mReceiverTxtPicMsgHolder.receiverDoctorOrderIv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The patient id is the part of the sender JID before '@', parsed as an
						// int, so 1024@host gives 1024; a non-numeric local part makes
						// Integer.valueOf throw.
						int uid = Integer.valueOf(chatMsg.getFromJid().split("@")[0]);
						Intent intent = new Intent(mContext, PatientDetailActivity.class);
						intent.putExtra("uid", uid);
						mContext.startActivity(intent);
					}
				});

				// The content is parsed a second time for the picture list, and a null array again
				// becomes an empty one.
				if (chatMsg.getContent() != null) {
					RecordSubEntity mRecordEnttiys = JSONObject.parseObject(chatMsg.getContent(), RecordSubEntity.class);
					if (mRecordEnttiy1 != null) {
						mJsonArray = JSON.parseArray(mRecordEnttiys.getPicUrl());
					}
					if (mJsonArray == null) {
						mJsonArray = new JSONArray();
					}
					mReceiverTxtPicMsgHolder.receiverDoctorPhotoPicGv.setLayoutParams(new LinearLayout.LayoutParams(
							mActivity.getWindowManager().getDefaultDisplay().getWidth() / 2, 300));
					mRecordAdapter = new RecordGridAdapter(mJsonArray);
					mReceiverTxtPicMsgHolder.receiverDoctorPhotoPicGv.setAdapter(mRecordAdapter);

					// Column count follows picture count: one column for one picture, two for two,
					// three otherwise, zero included; RecordGridAdapter sizes its cells by the
					// same three cases.
					if (mJsonArray.size() == 1) {
						mReceiverTxtPicMsgHolder.receiverDoctorPhotoPicGv.setNumColumns(1);
					} else if (mJsonArray.size() == 2) {
						mReceiverTxtPicMsgHolder.receiverDoctorPhotoPicGv.setNumColumns(2);

					} else {
						mReceiverTxtPicMsgHolder.receiverDoctorPhotoPicGv.setNumColumns(3);
					}
				}
			}
			break;
		case 8:
			mReceiverH5MsgHolder = (ReceiverH5MsgHolder) convertView.getTag();
			updateReceiveH5Msg(mReceiverH5MsgHolder, parent, chatMsg, prechatMsg, position);
			break;
		}
	}

	/**
	 * 发出的文字消息
	 */
	private void updateSendTextMsg(final SendTextMsgHolder holder, ViewGroup parent, final IMMessage chatMsg,
			IMMessage prechatMsg, final int position) {
		// Stored send state drives the row. 0 shows the spinner and sends, 1 hides both spinner
		// and resend button, and 2 shows the resend button. A failed lookup leaves 0, so the
		// message is sent, once per message for this adapter.
		int msgStatus = 0;
		try {
			msgStatus = imMesssgetDao.findMsgById(chatMsg.getMsgId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (msgStatus == 0) {
			holder.pb_send_textmsg.setVisibility(View.VISIBLE);
			holder.btn_resend_textmsg.setVisibility(View.GONE);
			// 判断网络是否可用，若可用，发送，不可用，直接显示重发按钮

			if (NetUtil.isNetworkConnected(mContext)) {

				// Set.add returns true only on the first draw of this id; later draws in state 0
				// just keep the spinner showing. The message goes out as its full Gson JSON
				// together with its fromJid and id.
				if (sentMsgIds.add(chatMsg.getMsgId())) {
					Gson gson = new Gson();
					String json = gson.toJson(chatMsg);
					XXApp.getInstance().getmXxService().sendMessage(chatMsg.getFromJid(), json, chatMsg.getMsgId());
				}

			} else {
				// When offline, only the in-memory message is marked 2 and the resend button
				// shown; the stored status keeps the value read above, so the next draw checks the
				// network again.
				chatMsg.setMsgStatus(2);
				holder.pb_send_textmsg.setVisibility(View.GONE);
				holder.btn_resend_textmsg.setVisibility(View.VISIBLE);
			}
		} else if (msgStatus == 1) {
			holder.pb_send_textmsg.setVisibility(View.GONE);
			holder.btn_resend_textmsg.setVisibility(View.GONE);
		} else if (msgStatus == 2) {
			holder.pb_send_textmsg.setVisibility(View.GONE);
			holder.btn_resend_textmsg.setVisibility(View.VISIBLE);
		}
		// Resend moves the message to the end of the list as a new single-entry map keyed by its
		// id, resets its in-memory status to 0, redraws, then sends it directly without consulting
		// sentMsgIds.
		holder.btn_resend_textmsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
				alert.setTitle("提示").setMessage("确定重发？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// position is the row index captured when the row was drawn; removing it
						// before appending keeps one copy of the message in the list.
						listMsg.remove(position);
						HashMap<String, Object> map = new HashMap<String, Object>();
						chatMsg.setMsgStatus(0);
						map.put(chatMsg.getMsgId(), chatMsg);
						listMsg.add(map);
						notifyDataSetChanged();
						Gson gson = new Gson();
						String json = gson.toJson(chatMsg);
						XXApp.getInstance().getmXxService()
								.sendMessage(chatMsg.getFromJid(), json, chatMsg.getMsgId());

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				alert.create().show();
			}
		});

		// The own avatar comes from the stored head preference; an empty value shows the
		// photooptions placeholder.
		imageLoader.displayImage(PreferenceUtils.getPrefString(mContext, "head", ""), holder.ivSender, photooptions);
		// Time header rule shared by most fillers: the header is switched on only when this
		// message is more than ten minutes after the previous one, and row 0 compares against 0.
		// Times are numeric strings parsed with Long.valueOf. With a gap of ten minutes or less
		// the header keeps the visibility of the freshly inflated layout, and TimeUtil format 17
		// produces the text.
		long pretime = 0;
		if (prechatMsg != null) {
			pretime = Long.valueOf(prechatMsg.getTime());
		}
		long time = Long.valueOf(chatMsg.getTime());
		if (isOverTenMin(time, pretime)) {
			String t = TimeUtil.getDateConvert(chatMsg.getTime(), 17);
			holder.tvSendTime.setVisibility(View.VISIBLE);
			holder.tvSendTime.setText(t);
		}
		// XMPPHelper converts the content into a spannable before display, and the auto-link mask
		// set at inflation is applied to it again.
		holder.tvSendMsg.setText(XMPPHelper.convertNormalStringToSpannableString(mContext, chatMsg.getContent(), true));
		// The long-click reuses the shared dialog as a single copy action that hands this row's
		// position to viewLongClick; returning false reports the long-click as not consumed.
		holder.tvSendMsg.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				dialog.show();
				dialog.dialog_btn.setText("复制");
				dialog.dialog_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						viewLongClick(listMsg, position, mContext);
					}
				});
				return false;
			}
		});

	}

	/**
	 * 接收的文字消息
	 */
	private void updateReceiveTextMsg(final ReceiveTextMsgHolder holder, ViewGroup parent, final IMMessage chatMsg,
			IMMessage prechatMsg, final int position) {

		// Debug print of the sender's head address; the avatar actually shown comes from the
		// activity's patient models below.
		Util.print("比比比比比-------" + chatMsg.getHeadPicUrlStr());

		// Incoming rows show the patient avatar built from the head path in the activity's jzData
		// or wenzenModel; with neither set, nothing is requested and the layout's own image stays.
		if (qiangdanChatActivity.jzData != null) {
			imageLoader.displayImage("http://api.app.example:8000/" + qiangdanChatActivity.jzData.getPation_head(),
					holder.ivReceiver, photooptions);
		}
		if (qiangdanChatActivity.wenzenModel != null) {
			imageLoader.displayImage(
					"http://api.app.example:8000/" + qiangdanChatActivity.wenzenModel.getPation_head(),
					holder.ivReceiver, photooptions);
		}
		long pretime = 0;
		if (prechatMsg != null) {
			pretime = Long.valueOf(prechatMsg.getTime());
		}
		long time = Long.valueOf(chatMsg.getTime());
		if (isOverTenMin(time, pretime)) {
			String t = TimeUtil.getDateConvert(chatMsg.getTime(), 17);
			holder.tvReceiveTime.setVisibility(View.VISIBLE);
			holder.tvReceiveTime.setText(t);
		}
		holder.tvReceiveMsg
				.setText(XMPPHelper.convertNormalStringToSpannableString(mContext, chatMsg.getContent(), true));
		holder.tvReceiveMsg.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				dialog.show();
				dialog.dialog_btn.setText("复制");
				dialog.dialog_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						viewLongClick(listMsg, position, mContext);
					}
				});

				return false;
			}
		});

		// Tapping the avatar opens the patient detail screen with the uid taken from the sender
		// JID, as in the record row.
		holder.ivReceiver.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int uid = Integer.valueOf(chatMsg.getFromJid().split("@")[0]);
				Intent intent = new Intent(mContext, PatientDetailActivity.class);
				intent.putExtra("uid", uid);
				mContext.startActivity(intent);
			}
		});

	}

	/**
	 * 发出的图片消息
	 */
	@SuppressLint("NewApi")
	private void updateSendPhotoMsg(final SendPhotoMsgHolder holder, ViewGroup parent, IMMessage chatMsg,
			IMMessage prechatMsg, final int position) {
		// Reads both the stored copy of the message and its stored status. If findChatById throws,
		// the list's own message is used; if only findMsgById throws, the stored copy is used with
		// status 0.
		int msgStatus = 0;
		IMMessage dbchatMsg = chatMsg;
		try {
			dbchatMsg = imMesssgetDao.findChatById(chatMsg.getMsgId());
			msgStatus = imMesssgetDao.findMsgById(chatMsg.getMsgId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// State 1 hides both spinner and resend button and state 2 shows the resend button; any
		// other value leaves the inflated layout's defaults.
		if (msgStatus == 0) {
			holder.pb_send_photomsg.setVisibility(View.VISIBLE);
			holder.btn_resend_photomsg.setVisibility(View.GONE);
			// In state 0 with a remote URL already present, the stored copy is flagged with sfType
			// 1 and sent; with no URL yet, the upload further down runs instead.
			if (!dbchatMsg.getPicUrlStr().equals("")) {
				Gson gson = new Gson();
				dbchatMsg.setSfType(1);
				String json = gson.toJson(dbchatMsg);
				XXApp.getInstance().getmXxService().sendMessage(chatMsg.getFromJid(), json, chatMsg.getMsgId());
			}

		} else if (msgStatus == 1) {
			holder.pb_send_photomsg.setVisibility(View.GONE);
			holder.btn_resend_photomsg.setVisibility(View.GONE);
		} else if (msgStatus == 2) {
			holder.pb_send_photomsg.setVisibility(View.GONE);
			holder.btn_resend_photomsg.setVisibility(View.VISIBLE);
		}

		// Resend re-uploads the local file when no remote URL exists yet and otherwise sends the
		// message JSON; it works on the list's message, not the stored copy, and shows the spinner
		// at once before the redraw.
		holder.btn_resend_photomsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
				alert.setTitle("提示").setMessage("确定重发？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						listMsg.remove(position);
						HashMap<String, Object> map = new HashMap<String, Object>();
						chatMsg.setMsgStatus(0);
						map.put(chatMsg.getMsgId(), chatMsg);
						listMsg.add(map);
						notifyDataSetChanged();
						holder.pb_send_photomsg.setVisibility(View.VISIBLE);
						holder.btn_resend_photomsg.setVisibility(View.GONE);
						Gson gson = new Gson();
						String json = gson.toJson(chatMsg);
						if (chatMsg.getPicUrlStr().equals("")) {
							// 尚未上传成功，重新上传本地图片
							NetUtil.uploadClick(mContext, chatMsg.getPicPath(), chatMsg.getMsgId());
						} else {

							XXApp.getInstance().getmXxService()
									.sendMessage(chatMsg.getFromJid(), json, chatMsg.getMsgId());

						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				alert.create().show();
			}
		});

		String head = PreferenceUtils.getPrefString(mContext, "head", "");
		imageLoader.displayImage(head, holder.ivSender, photooptions);

		long pretime = 0;
		if (prechatMsg != null) {
			pretime = Long.valueOf(prechatMsg.getTime());
		}
		long time = Long.valueOf(chatMsg.getTime());
		if (isOverTenMin(time, pretime)) {
			String t = TimeUtil.getDateConvert(chatMsg.getTime(), 17);
			holder.tvSendTime.setVisibility(View.VISIBLE);
			holder.tvSendTime.setText(t);
		}
		String picurl = dbchatMsg.getPicUrlStr();
		final String picpath = dbchatMsg.getPicPath();
		final String msgId = dbchatMsg.getMsgId();
		if (null != picurl && !picurl.equals("")) {
			imageLoader.displayImage(picurl, holder.ivSendPhoto, options);
		} else {
			imageLoader.displayImage("file:///" + picpath, holder.ivSendPhoto, options);
		}
		// State 0 with no remote URL starts the upload, once per message for this adapter.
		if (picurl.equals("") && msgStatus == 0 && uploadingMsgIds.add(msgId)) {
			NetUtil.uploadClick(mContext, picpath, msgId);
		}

		// Tapping the picture goes through viewClick, which opens BigImageActivity with the
		// message's remote URL.
		holder.ivSendPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewClick(listMsg, position, null);
			}
		});

	}

	/**
	 * 接收的图片消息
	 */
	private void updateReceivePhotoMsg(final ReceivePhotoMsgHolder holder, ViewGroup parent, IMMessage chatMsg,
			IMMessage prechatMsg, final int position) {
		// The raw time string is written first and replaced with the formatted one only when the
		// ten-minute rule passes; otherwise the label keeps the raw string.
		holder.tvReceiveTime.setText(chatMsg.getTime());

		long pretime = 0;
		if (prechatMsg != null) {
			pretime = Long.valueOf(prechatMsg.getTime());
		}
		long time = Long.valueOf(chatMsg.getTime());
		if (isOverTenMin(time, pretime)) {
			String t = TimeUtil.getDateConvert(chatMsg.getTime(), 17);
			holder.tvReceiveTime.setVisibility(View.VISIBLE);
			holder.tvReceiveTime.setText(t);
		}
		// Incoming pictures always load from their remote URL; an empty one shows the options
		// placeholder.
		imageLoader.displayImage(chatMsg.getPicUrlStr(), holder.ivReceivePhoto, options);

		if (qiangdanChatActivity.jzData != null) {
			imageLoader.displayImage(
					"http://api.app.example:8000/" + qiangdanChatActivity.jzData.getPation_head(),
					holder.ivReceiver, photooptions);
		}
		if (qiangdanChatActivity.wenzenModel != null) {
			imageLoader.displayImage(
					"http://api.app.example:8000/" + qiangdanChatActivity.wenzenModel.getPation_head(),
					holder.ivReceiver, photooptions);

		}
		holder.ivReceivePhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewClick(listMsg, position, null);
			}
		});

		holder.ivReceiver.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int uid = Integer.valueOf(chatMsg.getFromJid().split("@")[0]);
				Intent intent = new Intent(mContext, PatientDetailActivity.class);
				intent.putExtra("uid", uid);
				mContext.startActivity(intent);
			}
		});

	}

	/**
	 * Playback state for playOrpause: the icon, list position and type of the last clip tapped.
	 * voicePos starts at -1, so the first tap always counts as a new clip.
	 */
	ImageView ivVoice;
	int voicePos = -1;
	int voiceType;

	/**
	 * 发出的语音消息
	 */
	private void updateSendVoiceMsg(final SendVoiceMsgHolder holder, ViewGroup parent, IMMessage chatMsg,
			IMMessage prechatMsg, final int position) {
		// Same stored-status handling as the text row, except that the state-0 send here does not
		// consult sentMsgIds.
		int msgStatus = 0;
		try {
			msgStatus = imMesssgetDao.findMsgById(chatMsg.getMsgId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (msgStatus == 0) {
			holder.pb_send_voicemsg.setVisibility(View.VISIBLE);
			holder.btn_resend_voicemsg.setVisibility(View.GONE);
			// 判断网络是否可用，若可用，发送，不可用，直接显示重发按钮

			if (NetUtil.isNetworkConnected(mContext)) {

				Gson gson = new Gson();
				String json = gson.toJson(chatMsg);
				XXApp.getInstance().getmXxService().sendMessage(chatMsg.getFromJid(), json, chatMsg.getMsgId());
			} else {
				chatMsg.setMsgStatus(2);
				holder.pb_send_voicemsg.setVisibility(View.GONE);
				holder.btn_resend_voicemsg.setVisibility(View.VISIBLE);
			}
		} else if (msgStatus == 1) {
			holder.pb_send_voicemsg.setVisibility(View.GONE);
			holder.btn_resend_voicemsg.setVisibility(View.GONE);
		} else if (msgStatus == 2) {
			holder.pb_send_voicemsg.setVisibility(View.GONE);
			holder.btn_resend_voicemsg.setVisibility(View.VISIBLE);
		}
		holder.btn_resend_voicemsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
				alert.setTitle("提示").setMessage("确定重发？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						listMsg.remove(position);
						HashMap<String, Object> map = new HashMap<String, Object>();
						chatMsg.setMsgStatus(0);
						map.put(chatMsg.getMsgId(), chatMsg);
						listMsg.add(map);
						notifyDataSetChanged();
						Gson gson = new Gson();
						String json = gson.toJson(chatMsg);
						XXApp.getInstance().getmXxService()
								.sendMessage(chatMsg.getFromJid(), json, chatMsg.getMsgId());

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				alert.create().show();
			}
		});

		imageLoader.displayImage(PreferenceUtils.getPrefString(mContext, "head", ""), holder.ivSender, photooptions);
		// Tapping the bubble passes its play icon to viewClick so that playOrpause can animate it.
		holder.ll_voice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewClick(listMsg, position, holder.ivPlaySound);
			}
		});
		// Voice content has the form base64, then seconds, a semicolon and a payload; after the
		// six-character prefix, field 0 is the duration and field 1 the payload that getAmrByte
		// turns into the played bytes. Content without the prefix leaves the duration text and
		// width as inflated.
		if (chatMsg.getContent().startsWith("base64")) {
			String receive_msg1 = chatMsg.getContent().substring(6);
			String[] str_split = receive_msg1.split(";");
			holder.tvDuration.setText(str_split[0] + "\"");
			ViewGroup.LayoutParams lp = holder.ll_voice.getLayoutParams();
			// Width starts at the minimum and grows by one sixtieth of the maximum per second,
			// capped at the maximum; with 756 and 216, 10 seconds gives 342 and 50 seconds gives
			// 846, capped to 756. A non-numeric duration makes Integer.valueOf throw.
			lp.width = (int) (mMinItemWidth + ((mMaxItemWidth / 60f) * (Integer.valueOf(str_split[0]))));
			if (lp.width > mMaxItemWidth) {
				lp.width = mMaxItemWidth;
			}
			holder.ll_voice.setLayoutParams(lp);
		}
		long pretime = 0;
		if (prechatMsg != null) {
			pretime = Long.valueOf(prechatMsg.getTime());
		}
		long time = Long.valueOf(chatMsg.getTime());
		if (isOverTenMin(time, pretime)) {
			String t = TimeUtil.getDateConvert(chatMsg.getTime(), 17);
			holder.tvSendTime.setVisibility(View.VISIBLE);
			holder.tvSendTime.setText(t);
		}
	}

	/**
	 * 接收的语音消息
	 */
	private void updateReceiveVoiceMsg(final ReceiveVoiceMsgHolder holder, ViewGroup parent, final IMMessage chatMsg,
			IMMessage prechatMsg, final int position) {
		if (qiangdanChatActivity.jzData != null) {
			imageLoader.displayImage(
					"http://api.app.example:8000/" + qiangdanChatActivity.jzData.getPation_head(),
					holder.ivReceiver, photooptions);
		}
		if (qiangdanChatActivity.wenzenModel != null) {
			imageLoader.displayImage(
					"http://api.app.example:8000/" + qiangdanChatActivity.wenzenModel.getPation_head(),
					holder.ivReceiver, photooptions);
		}

		holder.ll_voice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewClick(listMsg, position, holder.ivPlaySound);
			}
		});
		// Same duration parsing and width formula as the outgoing voice row.
		if (chatMsg.getContent().startsWith("base64")) {
			String receive_msg1 = chatMsg.getContent().substring(6);
			String[] str_split = receive_msg1.split(";");
			holder.tvDuration.setText(str_split[0] + "\"");
			ViewGroup.LayoutParams lp = holder.ll_voice.getLayoutParams();
			lp.width = (int) (mMinItemWidth + ((mMaxItemWidth / 60f) * (Integer.valueOf(str_split[0]))));
			if (lp.width > mMaxItemWidth) {
				lp.width = mMaxItemWidth;
			}
			holder.ll_voice.setLayoutParams(lp);
		}
		long pretime = 0;
		if (prechatMsg != null) {
			pretime = Long.valueOf(prechatMsg.getTime());
		}
		long time = Long.valueOf(chatMsg.getTime());
		if (isOverTenMin(time, pretime)) {
			String t = TimeUtil.getDateConvert(chatMsg.getTime(), 17);
			holder.tvReceiveTime.setVisibility(View.VISIBLE);
			holder.tvReceiveTime.setText(t);
		}
		holder.ivReceiver.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int uid = Integer.valueOf(chatMsg.getFromJid().split("@")[0]);
				Intent intent = new Intent(mContext, PatientDetailActivity.class);
				intent.putExtra("uid", uid);
				mContext.startActivity(intent);
			}
		});

	}

	/**
	 * Fills a web-page card: its text comes from result_pic, the avatar from the activity's
	 * patient models, and a tap opens XueTangFXActivity with the message's h5_url and flag 1.
	 * Unlike the other rows, its date header appears when the calendar day changes, not after a
	 * ten-minute gap.
	 */
	private void updateReceiveH5Msg(final ReceiverH5MsgHolder holder, ViewGroup parent, final IMMessage chatMsg,
			IMMessage prechatMsg, final int position) {
		holder.tvSendMsg.setText(chatMsg.getResult_pic());
		Util.print("h5===头像---" + chatMsg.getHeadPicUrlStr());
		if (qiangdanChatActivity.jzData != null) {
			imageLoader.displayImage(
					"http://api.app.example:8000/" + qiangdanChatActivity.jzData.getPation_head(),
					holder.message_iv_userphoto, photooptions);
		}
		if (qiangdanChatActivity.wenzenModel != null) {
			imageLoader.displayImage(
					"http://api.app.example:8000/" + qiangdanChatActivity.wenzenModel.getPation_head(),
					holder.message_iv_userphoto, photooptions);

		}

		long pretime = 0;
		if (prechatMsg != null) {
			pretime = Long.valueOf(prechatMsg.getTime());
		}
		long time = Long.valueOf(chatMsg.getTime());
		Util.print("pretime--" + pretime + "---");
		// Row 0 compares against time 0, the epoch, so it shows a header unless its own time falls
		// on the same local day; TimeUtil format 3 produces the text.
		if (!isSameDay(time, pretime)) {
			Util.print("进来--" + time + "---");
			String t = TimeUtil.getDateConvert(chatMsg.getTime(), 3);
			holder.formclient_row_date.setVisibility(View.VISIBLE);
			holder.formclient_row_date.setText(t);
		}
		holder.ll_h5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.print("h5_url--" + chatMsg.getH5_url());
				Intent intent = new Intent(mContext, XueTangFXActivity.class);
				intent.putExtra("h5_url", chatMsg.getH5_url());
				intent.putExtra("flag", 1);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Compares both instants as yyyy-MM-dd strings in the device's default time zone, so 23:59 and
	 * 00:01 on the next day count as different days although only two minutes apart.
	 */
	public boolean isSameDay(long time1, long time2) {
		Date day1 = new Date(time1);
		Date day2 = new Date(time2);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String ds1 = sdf.format(day1);
		String ds2 = sdf.format(day2);
		if (ds1.equals(ds2)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * True only when time1 is more than 600000 ms after time2; a gap of exactly ten minutes, or a
	 * negative gap, gives false. For example 1000000 and 300000 differ by 700000, so the result is
	 * true.
	 */
	public boolean isOverTenMin(long time1, long time2) {
		long cha = time1 - time2;
		long tenmin = 10 * 60 * 1000;
		if (cha > tenmin) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Unwraps the row's message the same way getView does, then plays or pauses voice types 1 and
	 * 5 and opens picture types 2 and 3 full screen with a zoom transition; other types do
	 * nothing. A failure starting the picture screen is printed and ignored.
	 */
	public void viewClick(List<HashMap<String, Object>> listMsg, int postion, ImageView animationIV) {

		Iterator entries = listMsg.get(postion).entrySet().iterator();
		Object o = null;
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			Object key = entry.getKey();
			o = entry.getValue();
		}
		if (o instanceof IMMessage) {
			IMMessage itemMsg = (IMMessage) o;
			if (itemMsg.getType() == 1 || itemMsg.getType() == 5) {
				playOrpause(itemMsg, postion, animationIV, itemMsg.getType());
			}
			if (itemMsg.getType() == 2 || itemMsg.getType() == 3) {
				String url = itemMsg.getPicUrlStr();
				try {
					Intent intent = new Intent(mContext, BigImageActivity.class);
					intent.putExtra("url", itemMsg.getPicUrlStr());
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.zoom_enter, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * Acts by type: voice types play the clip at once without touching the playback icons or
	 * voicePos, picture types open the large view, and text types 0 and 4 copy the content. Only
	 * the text rows wire their long-click dialog to this method, so the copy branch is the one
	 * they reach.
	 */
	public void viewLongClick(List<HashMap<String, Object>> listMsg, int postion, Context context) {

		Iterator entries = listMsg.get(postion).entrySet().iterator();
		Object o = null;
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			Object key = entry.getKey();
			o = entry.getValue();
		}

		if (o instanceof IMMessage) {
			IMMessage itemMsg = (IMMessage) o;
			if (itemMsg.getType() == 1 || itemMsg.getType() == 5) {

				// Same content layout as in the voice fillers: after the six-character prefix,
				// field 1 is the payload to play.
				String[] s = itemMsg.getContent().substring(6).split(";");
				byte[] srtbyte = LocationFunctionUtils.getAmrByte(s[1]);
				PlayAmr.PlayVoice(mContext, srtbyte, null);

			}
			if (itemMsg.getType() == 2 || itemMsg.getType() == 3) {
				String url = itemMsg.getPicUrlStr();
				Intent intent = new Intent(mContext, BigImageActivity.class);
				intent.putExtra("url", url);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.zoom_enter, 0);

			}
			if (itemMsg.getType() == 0 || itemMsg.getType() == 4) {
				copy(itemMsg.getContent(), context);
			}

		}
	}

	/*** 复制 */
	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the trimmed text through the deprecated text-only clipboard API; content must not
		// be null, since trim is called on it.
		cmb.setText(content.trim());
	}

	/*** 粘贴 */
	@SuppressWarnings("deprecation")
	public static String paste(Context context) {
		// Returns the trimmed clipboard text through the same deprecated text-only API.
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		return cmb.getText().toString().trim();
	}

	/*
	 * 播放语音或暂停语音播放
	 */
	public void playOrpause(IMMessage itemMsg, final int postion, final ImageView animationIV, final int type) {
		// The whole content string is kept, and the payload is taken again from field 1 after the
		// prefix each time playback starts.
		final String base64Str = itemMsg.getContent();
		// Same row as the last tap: while playing, show the static frame and pause; while paused,
		// restart the animation and play the clip again from its bytes. With a null icon neither
		// branch runs.
		if (postion == voicePos) {
			Util.print("哈哈1---" + animationIV + "---" + !PlayAmr.isPause);
			if (null != animationIV && !PlayAmr.isPause) {// 如果是-》暂停播放
				Util.print("哈哈3");
				if (type == 1) {
					animationIV.setImageResource(R.drawable.sound_play_3_out);
				} else {
					animationIV.setImageResource(R.drawable.sound_play_3_in);
				}

				PlayAmr.pause();
			} else if (null != animationIV && PlayAmr.isPause) {

				if (null != animationIV) {
					if (type == 1) {
						animationIV.setImageResource(R.drawable.common_playsound_out);
					} else {
						animationIV.setImageResource(R.drawable.common_playsound_in);
					}

					// The common_playsound drawables must be animation drawables, because
					// getDrawable is cast to AnimationDrawable and started.
					AnimationDrawable animationDrawable = (AnimationDrawable) animationIV.getDrawable();
					animationDrawable.start();
				}
				byte[] srtbyte = LocationFunctionUtils.getAmrByte(base64Str.substring(6).split(";")[1]);
				// isPause is cleared before playback starts and set again on completion, and it is
				// what the next tap on this row tests.
				PlayAmr.isPause = false;
				PlayAmr.PlayVoice(mContext, srtbyte, new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (type == 1) {
							animationIV.setImageResource(R.drawable.sound_play_3_out);
						} else {
							animationIV.setImageResource(R.drawable.sound_play_3_in);
						}
						PlayAmr.isPause = true;
					}
				});

			}
		} else {
			Util.print("哈哈2");
			// A different row: pause and resume PlayAmr, return the previous row's icon to its
			// static frame using its stored type, then animate this row's icon and play the new
			// clip.
			PlayAmr.pause();
			PlayAmr.resume();

			if (null != ivVoice) {
				if (voiceType == 1) {
					ivVoice.setImageResource(R.drawable.sound_play_3_out);
				} else {
					ivVoice.setImageResource(R.drawable.sound_play_3_in);
				}
			}
			if (null != animationIV) {
				if (type == 1) {
					animationIV.setImageResource(R.drawable.common_playsound_out);
				} else {
					animationIV.setImageResource(R.drawable.common_playsound_in);
				}

				AnimationDrawable animationDrawable = (AnimationDrawable) animationIV.getDrawable();
				animationDrawable.start();
			}

			byte[] srtbyte = LocationFunctionUtils.getAmrByte(base64Str.substring(6).split(";")[1]);

			PlayAmr.PlayVoice(mContext, srtbyte, new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					animationIV.setImageResource(R.drawable.sound_play_3_out);
					if (type == 1) {
						animationIV.setImageResource(R.drawable.sound_play_3_out);
					} else {
						animationIV.setImageResource(R.drawable.sound_play_3_in);
					}
					PlayAmr.isPause = true;
				}
			});
		}
		// Stored only after the branch, so the next call compares against this tap; these are list
		// indices, so moving rows, as resend does, changes which row a stored position points at.
		voicePos = postion;
		ivVoice = animationIV;
		voiceType = type;

	}

	/*
	 * 发出的文字消息缓存类
	 */
	public static class SendTextMsgHolder {
		/**
		 * Filled by createViewByType case 0 and read by updateSendTextMsg; the progress bar and
		 * resend button mirror the stored send state.
		 */
		public ImageView ivSender;
		public TextView tvSender;
		public TextView tvSendMsg;
		public TextView tvSendTime;
		public ProgressBar pb_send_textmsg;
		public Button btn_resend_textmsg;
	}

	/*
	 * 发出的语音消息缓存类
	 */
	public static class SendVoiceMsgHolder {
		public ImageView ivSender;
		public TextView tvSender;
		public ImageView ivPlaySound;
		public TextView tvDuration;
		public TextView tvSendTime;
		public TextView tvSendMsg;
		public ProgressBar pb_send_voicemsg;
		public LinearLayout ll_voice;
		public Button btn_resend_voicemsg;
	}

	/*
	 * 发出的图片消息缓存类
	 */
	public static class SendPhotoMsgHolder {
		public ImageView ivSender;
		public TextView tvSender;
		public ImageView ivSendPhoto;
		public TextView tvSendTime;
		public TextView tvSendMsg;
		public ProgressBar pb_send_photomsg;
		public Button btn_resend_photomsg;
	}

	/*
	 * 接收图片消息的缓存类
	 */
	public static class ReceivePhotoMsgHolder {
		public ImageView ivReceiver;
		public TextView tvReceiver;
		public ImageView ivReceivePhoto;
		public TextView tvReceiveTime;
	}

	/*
	 * 接收的文字消息缓存类
	 */
	public static class ReceiveTextMsgHolder {
		public ImageView ivReceiver;
		public TextView tvReceiver;
		public TextView tvReceiveMsg;
		public TextView tvReceiveTime;
	}

	/*
	 * 接收的语音消息缓存类
	 */
	public static class ReceiveVoiceMsgHolder {
		public ImageView ivReceiver;
		public ImageView ivPlaySound;
		public LinearLayout ll_voice;
		public TextView tvReceiver;
		public TextView tvDuration;
		public TextView tvReceiveTime;
	}

	/*
	 * 接收的H5消息缓存类
	 */
	public static class ReceiverH5MsgHolder {
		/**
		 * Filled by case 8; the avatar goes into message_iv_userphoto, while ivSender is looked up
		 * from iv_head.
		 */
		public TextView formclient_row_date;
		public ImageView ivSender;
		public LinearLayout ll_h5;
		public ImageView message_iv_userphoto;
		public TextView tvSendMsg;
	}

	/*
	 * 发出的文字图片消息缓存类 recored
	 */
	public static class SendTxtPicMsgHolder {
		/**
		 * Filled by case 6; the grid gets a new RecordGridAdapter each time the row is drawn.
		 */
		public TextView receiverDoctorOrderOutTv;
		public ImageView receiverDoctorOrderOutIv;
		public TextView receiverDoctorTimeOutTv;
		public MyGridView receiverDoctorPhotoOutPicGv;
	}

	/*
	 * 接收的文字图片消息缓存类 recored
	 */
	public static class ReceiverTxtPicMsgHolder {
		public TextView receiverDoctorOrderTv;
		public TextView formclient_doctor_fenlei_msg_tv;
		public ImageView receiverDoctorOrderIv;
		public TextView receiverDoctorTimeTv;
		public MyGridView receiverDoctorPhotoPicGv;
	}

	/**
	 * Grid of record pictures whose cells are the elements of one JSON array; unlike the outer
	 * adapter, it reuses convertView through its holder. getItem and getItemId return fixed
	 * values, and cells are addressed only by position.
	 */
	class RecordGridAdapter extends BaseAdapter {

		private JSONArray mJsonArrays;
		RecorderHolader mRecorderHolder;

		public RecordGridAdapter(JSONArray mJsonArray) {
			this.mJsonArrays = mJsonArray;
		}

		@Override
		public int getCount() {
			// Callers replace a null parse result with an empty array before construction, so the
			// grid can be empty but its array is never null.
			return mJsonArrays.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.chat_item_reccord, null);
				mRecorderHolder = new RecorderHolader();

				mRecorderHolder.chatItemImageView = (ImageView) convertView.findViewById(R.id.chat_item_imageview);
				convertView.setTag(mRecorderHolder);
			} else {
				mRecorderHolder = (RecorderHolader) convertView.getTag();
			}

			// The cell is tagged with the array element, and its image loads only when that tag
			// equals the element's string form, which holds when the element is a JSON string.
			mRecorderHolder.chatItemImageView.setTag(mJsonArrays.get(position));
			int w = T.getDeviceWidth((Activity) mContext);

			// Cell size follows picture count: half the device width for one, a quarter for two, a
			// sixth otherwise; on a 1080-pixel device that is 540, 270 or 180 pixels square.
			if (mJsonArrays.size() == 1) {
				mRecorderHolder.chatItemImageView.setLayoutParams(new LinearLayout.LayoutParams(w / 2, w / 2));
			} else if (mJsonArrays.size() == 2) {
				mRecorderHolder.chatItemImageView.setLayoutParams(new LinearLayout.LayoutParams(w / 4, w / 4));
			} else {
				mRecorderHolder.chatItemImageView.setLayoutParams(new LinearLayout.LayoutParams(w / 6, w / 6));
			}

			if (mRecorderHolder.chatItemImageView.getTag().equals(mJsonArrays.get(position).toString())) {
				imageLoader.displayImage(mJsonArrays.get(position).toString(), mRecorderHolder.chatItemImageView, options);

				mRecorderHolder.chatItemImageView.setOnClickListener(new OnClickListener() {// 点击图片跳转到大图界面

							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(mContext, BigImageSubActivity.class);
								// The large-image screen receives the whole array as JSON together
								// with the tapped cell's index.
								mIntent.putExtra("json", mJsonArrays.toString());
								mIntent.putExtra("index", position);
								mContext.startActivity(mIntent);
								((Activity) mContext).overridePendingTransition(R.anim.zoom_enter, 0);
							}
						});

			}

			return convertView;
		}

	}

	class RecorderHolader {
		private ImageView chatItemImageView;
	}
}
