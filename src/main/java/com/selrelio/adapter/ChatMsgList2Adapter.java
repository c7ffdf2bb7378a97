/*
 * Binds a conversation's message list to row views, with nine layouts chosen by each IMMessage's
 * integer type, 0 to 8. The layouts cover outgoing and incoming text, voice and photo, two record
 * rows with an image grid built from RecordSubEntity, and an incoming card that opens
 * XueTangFXActivity. getView takes the row's message and the one above it out of single-entry
 * maps. createViewByType inflates the layout and its holder, and updateViewWithData sends the row
 * to a per-type binder. Outgoing text and voice binders read the stored send status through
 * IMMesssgetDao, send on first bind and rebuild the row on resend, and keep the recent-chat table
 * in step. Voice playback state is shared across rows through voicePos, voiceType and ivVoice
 * together with PlayAmr's static isPause flag.
 */
package com.selrelio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.melsanor.yixin.activity.XueTangFXActivity;
import com.melsanor.yixin.db.IMMesssgetDao;
import com.melsanor.yixin.db.RecentChatDao;
import com.melsanor.yixin.db.UserHeadDao;
import com.melsanor.yixin.model.IMMessage;
import com.melsanor.yixin.model.RecentChat;
import com.melsanor.yixin.model.RecordSubEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import me.maxwin.view.MyGridView;

public class ChatMsgList2Adapter extends BaseAdapter {
	private static final String TAG = "ChatMsgList2Adapter";
	/**
	 * Each element is a map, and the value of its last iterated entry is taken as the row's
	 * message; the resend code always stores exactly one entry, keyed by message id. The
	 * constructor replaces this empty list with the caller's list object, so the removals and
	 * additions made on resend change the caller's list too.
	 */
	private List<HashMap<String, Object>> listMsg = new ArrayList<HashMap<String, Object>>();
	/**
	 * Play icon of the row last passed to playOrpause. It is kept so that when another row starts
	 * playing, the previous row's icon can be put back to its still frame.
	 */
	ImageView ivVoice;
	private Activity mActivity;
	ReceiverH5MsgHolder mReceiverH5MsgHolder;
	ReceiverTxtPicMsgHolder mReceiverTxtPicMsgHolder;
	ImageLoader imageLoader;
	/**
	 * options is used for message pictures and grid cells; photooptions, built the same way with a
	 * different placeholder, is used for every avatar.
	 */
	DisplayImageOptions options;
	DisplayImageOptions photooptions;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * The holder fields declared here are reassigned on every inflate and bind and only act as
	 * scratch variables; each row's real holder lives in its own view tag.
	 */
	SendTextMsgHolder sendTextMsgHolder = null;
	SendVoiceMsgHolder sendVoiceMsgHolder = null;
	SendPhotoMsgHolder sendPhotoMsgHolder = null;
	ReceivePhotoMsgHolder receivePhotoMsgHolder = null;
	ReceiveTextMsgHolder receiveTextMsgHolder = null;
	ReceiveVoiceMsgHolder receiveVoiceMsgHolder = null;
	SendTxtPicMsgHolder mSendTextPicMsgHolader = null;
	/**
	 * Voice bubble width bounds in pixels: 70% and 20% of the device width, computed in the
	 * constructor.
	 */
	int mMaxItemWidth;
	int mMinItemWidth;
	/**
	 * -1 means no row has been played yet, so the first tap on any voice row always takes the
	 * new-row branch of playOrpause.
	 */
	int voicePos = -1;
	int voiceType = -1;
	/**
	 * Ids already handed to sendMessage by this adapter. HashSet.add returns false for a known id,
	 * which stops repeated binds of the same row from sending again. The set lives only as long as
	 * this adapter instance and is not persisted.
	 */
	private HashSet<String> sentMsgIds = new HashSet<String>();
	/**
	 * Ids of outgoing photos whose upload has been started by this adapter, so later binds of the
	 * same row do not start another upload.
	 */
	private HashSet<String> uploadingMsgIds = new HashSet<String>();
	/**
	 * Single field reused by every type 6 and 7 bind. Each RecordGridAdapter keeps the array that
	 * was current when it was created, and a later bind assigns a newly parsed array rather than
	 * changing that one.
	 */
	private JSONArray mJsonArray;
	/**
	 * One dialog shared by all text rows. Each long press rebinds its button, so the copy acts on
	 * the row pressed last.
	 */
	MyDialog dialog;
	private String tohead, toname;
	private UserHeadDao userHeadDao;
	private IMMesssgetDao imMesssgetDao;
	private RecentChatDao recentChatDao;
	private MsgListView mMsgListView;
	RecordGridAdapter mRecordAdapter;

	/**
	 * mContext must be an Activity because it is cast for mActivity and for the device width.
	 * mMsgListView may be null, in which case no scroll listener is installed.
	 */
	public ChatMsgList2Adapter(List<HashMap<String, Object>> listMsg,
			Context mContext, String toname, String tohead,
			MsgListView mMsgListView) {
		this.mActivity = (Activity) mContext;
		this.toname = toname;
		this.tohead = tohead;
		this.listMsg = listMsg;
		this.mContext = mContext;
		this.mMsgListView = mMsgListView;
		userHeadDao = new UserHeadDao(mContext);
		imMesssgetDao = new IMMesssgetDao(mContext);
		recentChatDao = new RecentChatDao(mContext);
		dialog = new MyDialog(mContext, R.style.dialog);
		imageLoader = ImageLoader.getInstance();
		// Configures the shared ImageLoader singleton: low thread priority, one cached size per
		// image in memory, disc cache files named by MD5 and capped at 60, and a last-in-first-out
		// queue so the most recently requested images load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext.getApplicationContext()).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheFileCount(60)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		inflater = LayoutInflater.from(mContext);
		// RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory for chat pictures
		// at the cost of alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.wxxmpp_icon_gallery_normal)
				.showImageForEmptyUri(R.drawable.wxxmpp_icon_gallery_normal) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.wxxmpp_icon_gallery_normal) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片以如何的编码方式显示
				.build();

		photooptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nan)
				.showImageForEmptyUri(R.drawable.nan) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.nan) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片以如何的编码方式显示
				.build();
		if (mMsgListView != null) {
			// Pauses image loading while the list scrolls and while it flings. This replaces any
			// scroll listener already set on the list.
			mMsgListView.setOnScrollListener(new PauseOnScrollListener(
					imageLoader, true, true));
		}
		int screenWidth = T.getDeviceWidth((Activity) mContext);
		// Example: on a 1080-pixel-wide device the maximum is 756 and the minimum 216.
		mMaxItemWidth = (int) (screenWidth * 0.7f);
		mMinItemWidth = (int) (screenWidth * 0.2f);
	}

	@Override
	public int getCount() {
		int length = listMsg.size();
		return length;
	}

	@Override
	public Object getItem(int position) {
		return listMsg.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when a resend moves its row to the end of the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Walks every entry and keeps the last one, so a single-entry map yields its message; with
		// more entries the choice follows HashMap iteration order.
		String key = null;
		Object o = null;
		Iterator<Entry<String, Object>> it = listMsg.get(position).entrySet()
				.iterator();
		while (it.hasNext()) {
			Entry<String, Object> entry = it.next();
			key = entry.getKey();
			o = entry.getValue();
		}

		Object preobject = null;
		// The previous row's message decides whether the date label is shown. For position 0,
		// preobject stays null and the binders compare against time 0.
		if (position > 0) {
			String prekey = null;
			Iterator<Entry<String, Object>> preit = listMsg.get(position - 1)
					.entrySet().iterator();
			while (preit.hasNext()) {
				Entry<String, Object> entry = preit.next();
				prekey = entry.getKey();
				preobject = entry.getValue();
			}
		}

		// A non-IMMessage value gets no view built, and convertView is returned as it was passed
		// in.
		if (o instanceof IMMessage) {
			IMMessage chatMsg = (IMMessage) o;
			IMMessage prechatMsg = (IMMessage) preobject;
			int type = chatMsg.getType();
			// Each known type from 0 to 8 maps to the layout with the same number in
			// createViewByType. Any other type leaves convertView unchanged, and
			// updateViewWithData then binds nothing for it.
			if (type == 0)
				convertView = createViewByType(0,
						convertView);
			else if (type == 1)
				convertView = createViewByType(1,
						convertView);
			else if (type == 2)
				convertView = createViewByType(2,
						convertView);
			else if (type == 3)
				convertView = createViewByType(3,
						convertView);
			else if (type == 4)
				convertView = createViewByType(4,
						convertView);
			else if (type == 5)
				convertView = createViewByType(5,
						convertView);
			else if (type == 6)
				convertView = createViewByType(6,
						convertView);
			else if (type == 7)
				convertView = createViewByType(7,
						convertView);
			else if (type == 8)
				convertView = createViewByType(8,
						convertView);
			updateViewWithData(convertView, parent, type, chatMsg, prechatMsg,
					position);
		}
		return convertView;
	}

	/**
	 * Always inflates a fresh row and holder and ignores convertView, so a recycled view of
	 * another type is never bound with the wrong holder, at the cost of inflating on every
	 * getView. Rows are inflated with a null parent, so the root layout parameters in the XML are
	 * not applied. Unknown types get an empty View with no tag.
	 */
	public View createViewByType(int type, View convertView) {
		View view = null;
		switch (type) {
		// 发送医嘱
		case 6:
			mSendTextPicMsgHolader = new SendTxtPicMsgHolder();
			view = inflater.inflate(R.layout.formclient_chat_txt_pic_out, null);
			mSendTextPicMsgHolader.receiverDoctorOrderOutTv = (TextView) view
					.findViewById(R.id.formclient_doctor_order_msg_out_tv);
			mSendTextPicMsgHolader.receiverDoctorTimeOutTv = (TextView) view
					.findViewById(R.id.formclient_doctor_rtime_msg_out_tv);
			mSendTextPicMsgHolader.receiverDoctorPhotoOutPicGv = (MyGridView) view
					.findViewById(R.id.formclient_doctor_msg_out_gv);
			mSendTextPicMsgHolader.receiverDoctorOrderOutIv = (ImageView) view
					.findViewById(R.id.message_iv_userphoto);
			view.setTag(mSendTextPicMsgHolader);
			break;
		// 接收医嘱
		case 7:
			mReceiverTxtPicMsgHolder = new ReceiverTxtPicMsgHolder();
			view = inflater.inflate(R.layout.formclient_chat_txt_pic_in, null);
			mReceiverTxtPicMsgHolder.receiverDoctorOrderTv = (TextView) view
					.findViewById(R.id.formclient_doctor_order_msg_tv);
			mReceiverTxtPicMsgHolder.formclient_doctor_fenlei_msg_tv = (TextView) view
					.findViewById(R.id.formclient_doctor_fenlei_msg_tv);
			mReceiverTxtPicMsgHolder.receiverDoctorTimeTv = (TextView) view
					.findViewById(R.id.formclient_doctor_rtime_msg_tv);
			mReceiverTxtPicMsgHolder.receiverDoctorPhotoPicGv = (MyGridView) view
					.findViewById(R.id.formclient_doctor_msg_gv);
			mReceiverTxtPicMsgHolder.receiverDoctorOrderIv = (ImageView) view
					.findViewById(R.id.message_iv_userphoto);
			view.setTag(mReceiverTxtPicMsgHolder);
			break;
		case 0:
			sendTextMsgHolder = new SendTextMsgHolder();
			view = inflater.inflate(R.layout.formclient_chat_out, null);
			sendTextMsgHolder.ivSender = (ImageView) view
					.findViewById(R.id.message_iv_userphoto);
			sendTextMsgHolder.tvSender = (TextView) view
					.findViewById(R.id.formclient_row_userid);
			sendTextMsgHolder.tvSendMsg = (TextView) view
					.findViewById(R.id.formclient_row_msg);
			// With the auto-link mask set, setText turns web addresses, e-mail addresses, phone
			// numbers and map addresses in the text bound later into links. LinkMovementMethod
			// lets taps on those links be handled.
			sendTextMsgHolder.tvSendMsg.setAutoLinkMask(Linkify.ALL);
			Linkify.addLinks(sendTextMsgHolder.tvSendMsg, Linkify.ALL);
			sendTextMsgHolder.tvSendMsg.setMovementMethod(LinkMovementMethod
					.getInstance());
			sendTextMsgHolder.tvSendTime = (TextView) view
					.findViewById(R.id.formclient_row_date);
			sendTextMsgHolder.btn_resend_textmsg = (Button) view
					.findViewById(R.id.btn_resend_textmsg);
			sendTextMsgHolder.pb_send_textmsg = (ProgressBar) view
					.findViewById(R.id.pb_send_textmsg);
			view.setTag(sendTextMsgHolder);
			break;
		case 1:
			sendVoiceMsgHolder = new SendVoiceMsgHolder();
			view = inflater.inflate(R.layout.formclient_chat_voice_out_new,
					null);
			sendVoiceMsgHolder.ivSender = (ImageView) view
					.findViewById(R.id.message_iv_userphoto);
			sendVoiceMsgHolder.ivPlaySound = (ImageView) view
					.findViewById(R.id.iv_playsound);
			sendVoiceMsgHolder.tvSender = (TextView) view
					.findViewById(R.id.formclient_row_userid);
			sendVoiceMsgHolder.tvDuration = (TextView) view
					.findViewById(R.id.formclient_row_msg);
			sendVoiceMsgHolder.tvSendTime = (TextView) view
					.findViewById(R.id.formclient_row_date);
			sendVoiceMsgHolder.ll_voice = (LinearLayout) view
					.findViewById(R.id.ll_voice);
			sendVoiceMsgHolder.pb_send_voicemsg = (ProgressBar) view
					.findViewById(R.id.pb_send_voicemsg);
			sendVoiceMsgHolder.btn_resend_voicemsg = (Button) view
					.findViewById(R.id.btn_resend_voicemsg);
			view.setTag(sendVoiceMsgHolder);
			break;
		case 2:
			sendPhotoMsgHolder = new SendPhotoMsgHolder();
			view = inflater.inflate(R.layout.formclient_chat_pic_out, null);
			sendPhotoMsgHolder.ivSender = (ImageView) view
					.findViewById(R.id.message_iv_userphoto);
			sendPhotoMsgHolder.tvSender = (TextView) view
					.findViewById(R.id.formclient_row_userid);
			sendPhotoMsgHolder.ivSendPhoto = (ImageView) view
					.findViewById(R.id.iv_pic);
			sendPhotoMsgHolder.tvSendTime = (TextView) view
					.findViewById(R.id.formclient_row_date);
			sendPhotoMsgHolder.pb_send_photomsg = (ProgressBar) view
					.findViewById(R.id.pb_send_photomsg);
			sendPhotoMsgHolder.btn_resend_photomsg = (Button) view
					.findViewById(R.id.btn_resend_photomsg);
			view.setTag(sendPhotoMsgHolder);
			break;
		case 3:
			receivePhotoMsgHolder = new ReceivePhotoMsgHolder();
			view = inflater.inflate(R.layout.formclient_chat_pic_in, null);
			receivePhotoMsgHolder.ivReceiver = (ImageView) view
					.findViewById(R.id.message_iv_userphoto);
			receivePhotoMsgHolder.tvReceiver = (TextView) view
					.findViewById(R.id.formclient_row_userid);
			receivePhotoMsgHolder.ivReceivePhoto = (ImageView) view
					.findViewById(R.id.iv_pic);
			receivePhotoMsgHolder.tvReceiveTime = (TextView) view
					.findViewById(R.id.formclient_row_date);
			view.setTag(receivePhotoMsgHolder);
			break;
		case 4:
			receiveTextMsgHolder = new ReceiveTextMsgHolder();
			view = inflater.inflate(R.layout.formclient_chat_in, null);
			receiveTextMsgHolder.ivReceiver = (ImageView) view
					.findViewById(R.id.message_iv_userphoto);
			receiveTextMsgHolder.tvReceiver = (TextView) view
					.findViewById(R.id.formclient_row_userid);
			receiveTextMsgHolder.tvReceiveMsg = (TextView) view
					.findViewById(R.id.formclient_row_msg);
			// Same link setup as the outgoing text row.
			receiveTextMsgHolder.tvReceiveMsg.setAutoLinkMask(Linkify.ALL);
			Linkify.addLinks(receiveTextMsgHolder.tvReceiveMsg, Linkify.ALL);
			receiveTextMsgHolder.tvReceiveMsg
					.setMovementMethod(LinkMovementMethod.getInstance());
			receiveTextMsgHolder.tvReceiveTime = (TextView) view
					.findViewById(R.id.formclient_row_date);
			view.setTag(receiveTextMsgHolder);
			break;
		case 5:
			receiveVoiceMsgHolder = new ReceiveVoiceMsgHolder();
			view = inflater.inflate(R.layout.formclient_chat_voice_in_new, null);
			receiveVoiceMsgHolder.ivReceiver = (ImageView) view
					.findViewById(R.id.message_iv_userphoto);
			receiveVoiceMsgHolder.ivPlaySound = (ImageView) view
					.findViewById(R.id.iv_playsound);
			receiveVoiceMsgHolder.tvReceiver = (TextView) view
					.findViewById(R.id.formclient_row_userid);
			receiveVoiceMsgHolder.tvDuration = (TextView) view
					.findViewById(R.id.formclient_row_msg);
			receiveVoiceMsgHolder.tvReceiveTime = (TextView) view
					.findViewById(R.id.formclient_row_date);
			receiveVoiceMsgHolder.ll_voice = (LinearLayout) view
					.findViewById(R.id.ll_voice);
			view.setTag(receiveVoiceMsgHolder);
			break;
		case 8:
			mReceiverH5MsgHolder = new ReceiverH5MsgHolder();
			view = inflater.inflate(R.layout.formclient_chat_h5_in, null);
			mReceiverH5MsgHolder.tvSendMsg = (TextView) view
					.findViewById(R.id.formclient_row_msg);
			mReceiverH5MsgHolder.formclient_row_date = (TextView) view
					.findViewById(R.id.formclient_row_date);
			mReceiverH5MsgHolder.ivSender = (ImageView) view
					.findViewById(R.id.iv_head);
			mReceiverH5MsgHolder.ll_h5 = (LinearLayout) view
					.findViewById(R.id.ll_h5);
			mReceiverH5MsgHolder.message_iv_userphoto = (ImageView) view
					.findViewById(R.id.message_iv_userphoto);
			view.setTag(mReceiverH5MsgHolder);
			break;
		default:
			view = new View(inflater.getContext());
			break;
		}
		return view;
	}

	/**
	 * Reads back the holder that createViewByType stored as the tag; the cast matches because both
	 * methods switch on the same type value. Types 6 and 7 are bound inline, and each other type
	 * goes to its own binder.
	 */
	private void updateViewWithData(View view, ViewGroup parent, int type,
			IMMessage chatMsg, IMMessage prechatMsg, int position) {
		switch (type) {
		case 6:
			mSendTextPicMsgHolader = (SendTxtPicMsgHolder) view.getTag();
			if (chatMsg.getContent() != null) {
				// Content is a JSON object mapped to RecordSubEntity. Its picUrl field is itself a
				// JSON array string listing the grid's images, and a null parse result falls back
				// to an empty array so the grid shows no cells.
				RecordSubEntity mRecordEnttiy = JSONObject.parseObject(
						chatMsg.getContent(), RecordSubEntity.class);
				if (mRecordEnttiy != null) {
					mJsonArray = JSON.parseArray(mRecordEnttiy
							.getPicUrl());
				}
				if (mJsonArray == null) {
					mJsonArray = new JSONArray();
				}
				mSendTextPicMsgHolader.receiverDoctorOrderOutTv.setText("医嘱："
						+ mRecordEnttiy.getMedicaladvice().toString());
				mSendTextPicMsgHolader.receiverDoctorTimeOutTv.setText("时间："
						+ mRecordEnttiy.getRtime().toString());
				// Outgoing record rows show the user's own avatar URL, read from the preferences
				// key head.
				imageLoader.displayImage(
						PreferenceUtils.getPrefString(mContext, "head", ""),
						mSendTextPicMsgHolader.receiverDoctorOrderOutIv,
						photooptions);
				mRecordAdapter = new RecordGridAdapter(mJsonArray);
				mSendTextPicMsgHolader.receiverDoctorPhotoOutPicGv
						.setAdapter(mRecordAdapter);
				// The grid is half the display width wide and fixed at 300 pixels tall; on a
				// 1080-pixel display that is 540 by 300.
				mSendTextPicMsgHolader.receiverDoctorPhotoOutPicGv
						.setLayoutParams(new LinearLayout.LayoutParams(
								mActivity.getWindowManager()
										.getDefaultDisplay().getWidth() / 2,
								300));
			}
			break;
		// 接收医嘱
		case 7:
			mReceiverTxtPicMsgHolder = (ReceiverTxtPicMsgHolder) view.getTag();
			// The content is parsed here for the labels and parsed again below for the image list.
			// The time text goes to receiverDoctorOrderTv and the advice text to
			// receiverDoctorTimeTv.
			RecordSubEntity mRecordEnttiy = JSONObject.parseObject(
					chatMsg.getContent(), RecordSubEntity.class);
			mReceiverTxtPicMsgHolder.receiverDoctorOrderTv.setText("时间："
					+ mRecordEnttiy.getRtime().toString());
			mReceiverTxtPicMsgHolder.receiverDoctorTimeTv.setText("医嘱："
					+ mRecordEnttiy.getMedicaladvice().toString());
			// When there is no category text, the category line is hidden. Rows are freshly
			// inflated on every getView, so a hidden line never carries over to another message.
			if (mRecordEnttiy.getFenlei_text() != null) {
				mReceiverTxtPicMsgHolder.formclient_doctor_fenlei_msg_tv
						.setText("分类："
								+ mRecordEnttiy.getFenlei_text().toString());
			} else {
				mReceiverTxtPicMsgHolder.formclient_doctor_fenlei_msg_tv
						.setVisibility(View.GONE);
			}

			// The sender's avatar comes from the local head table, looked up by the full fromJid.
			String head = userHeadDao.findUserhaed(chatMsg.getFromJid());
			imageLoader.displayImage(head,
					mReceiverTxtPicMsgHolder.receiverDoctorOrderIv,
					photooptions);
			mReceiverTxtPicMsgHolder.receiverDoctorOrderIv
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The uid is the part of fromJid before the first @, parsed as an int;
							// for 1024@server it is 1024. A non-numeric prefix throws
							// NumberFormatException when tapped.
							int uid = Integer.valueOf(chatMsg.getFromJid()
									.split("@")[0]);
							Intent intent = new Intent(mContext,
									PatientDetailActivity.class);
							intent.putExtra("uid", uid);
							mContext.startActivity(intent);
						}
					});
			if (chatMsg.getContent() != null) {
				RecordSubEntity mRecordEnttiys = JSONObject.parseObject(
						chatMsg.getContent(), RecordSubEntity.class);
				if (mRecordEnttiy != null) {
					mJsonArray = JSON.parseArray(mRecordEnttiys
							.getPicUrl());
				}
				if (mJsonArray == null) {
					mJsonArray = new JSONArray();
				}
				mReceiverTxtPicMsgHolder.receiverDoctorPhotoPicGv
						.setLayoutParams(new LinearLayout.LayoutParams(
								mActivity.getWindowManager()
										.getDefaultDisplay().getWidth() / 2,
								300));
				mRecordAdapter = new RecordGridAdapter(mJsonArray);
				mReceiverTxtPicMsgHolder.receiverDoctorPhotoPicGv
						.setAdapter(mRecordAdapter);
				// The column count follows the picture count: 1 for one picture, 2 for two, and 3
				// for zero or three or more. This matches RecordGridAdapter's cell sizes of w/2,
				// w/4 and w/6.
				if (mJsonArray.size() == 1) {
					mReceiverTxtPicMsgHolder.receiverDoctorPhotoPicGv
							.setNumColumns(1);
				} else if (mJsonArray.size() == 2) {
					mReceiverTxtPicMsgHolder.receiverDoctorPhotoPicGv
							.setNumColumns(2);
				} else {
					mReceiverTxtPicMsgHolder.receiverDoctorPhotoPicGv
							.setNumColumns(3);
				}
			}
			break;
		case 0:
			sendTextMsgHolder = (SendTextMsgHolder) view.getTag();
			updateSendTextMsg(sendTextMsgHolder, parent, chatMsg, prechatMsg,
					position);
			break;
		case 1:
			sendVoiceMsgHolder = (SendVoiceMsgHolder) view.getTag();
			updateSendVoiceMsg(sendVoiceMsgHolder, parent, chatMsg, prechatMsg,
					position);
			break;
		case 2:
			sendPhotoMsgHolder = (SendPhotoMsgHolder) view.getTag();
			updateSendPhotoMsg(sendPhotoMsgHolder, parent, chatMsg, prechatMsg,
					position);
			break;
		case 3:
			receivePhotoMsgHolder = (ReceivePhotoMsgHolder) view.getTag();
			updateReceivePhotoMsg(receivePhotoMsgHolder, parent, chatMsg,
					prechatMsg, position);
			break;
		case 4:
			receiveTextMsgHolder = (ReceiveTextMsgHolder) view.getTag();
			updateReceiveTextMsg(receiveTextMsgHolder, parent, chatMsg,
					prechatMsg, position);
			break;
		case 5:
			receiveVoiceMsgHolder = (ReceiveVoiceMsgHolder) view.getTag();
			updateReceiveVoiceMsg(receiveVoiceMsgHolder, parent, chatMsg,
					prechatMsg, position);
			break;
		case 8:
			mReceiverH5MsgHolder = (ReceiverH5MsgHolder) view.getTag();
			updateReceiveH5Msg(mReceiverH5MsgHolder, parent, chatMsg, prechatMsg, position);
			break;
		}
	}

	/**
	 * Binds an outgoing text row and may send it. The status stored through IMMesssgetDao, not the
	 * in-memory message, decides the spinner, the resend button and whether sendMessage runs. A
	 * ParseException from the lookup leaves the status at 0, which is handled as pending.
	 */
	private void updateSendTextMsg(SendTextMsgHolder holder, ViewGroup parent,
			final IMMessage chatMsg, final IMMessage prechatMsg,
			final int position) {

		int msgStatus = 0;
		try {
			msgStatus = imMesssgetDao.findMsgById((chatMsg.getMsgId()));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		if (msgStatus == 0) {
			holder.pb_send_textmsg.setVisibility(View.VISIBLE);
			holder.btn_resend_textmsg.setVisibility(View.GONE);
			// While the stored status is 0, the first bind of this row sends the message. With
			// no network the status is written as 2, so the resend button shows instead of the
			// spinner.
			if (NetUtil.isNetworkConnected(mContext)) {
				if (sentMsgIds.add(chatMsg.getMsgId())) {
					Gson gson = new Gson();
					// The whole IMMessage is serialised with Gson and passed to sendMessage
					// together with fromJid and its message id.
					String json = gson.toJson(chatMsg);
					XXApp.getInstance().getmXxService()
							.sendMessage(chatMsg.getFromJid(), json,chatMsg.getMsgId());
				}
			} else {
				imMesssgetDao.updateMsgStatus(2, chatMsg.getMsgId());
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

		// After confirmation, the resend moves the row to the end of the list with status 0,
		// rewrites its stored record and the recent-chat entry for this jid pair, and sends again.
		holder.btn_resend_textmsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
				alert.setTitle("提示").setMessage("确定重发？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// position was captured when the row was bound; removing it and
								// appending the same message moves that message to the bottom of
								// the list.
								listMsg.remove(position);
								HashMap<String, Object> map = new HashMap<String, Object>();
								chatMsg.setMsgStatus(0);
								map.put(chatMsg.getMsgId(), chatMsg);
								listMsg.add(map);
								// Deleting and then saving replaces the stored record with the
								// in-memory copy that was just reset to status 0.
								imMesssgetDao.deleteChatById(chatMsg.getMsgId());
								imMesssgetDao.save(chatMsg);
								ArrayList<RecentChat> list = null;
								try {
									list = recentChatDao.findAllRecentChat(
											chatMsg.getJid(),
											chatMsg.getFromJid());
								} catch (ParseException e) {
									e.printStackTrace();
								}
								// An existing recent-chat entry for this jid and fromJid pair is
								// updated in place, marked read and given this message's text.
								// Otherwise a new entry is created with the partner name and
								// avatar passed to the constructor.
								if (list.size() > 0) {
									ContentValues recentChatValues = new ContentValues();
									recentChatValues.put("type", 0);
									recentChatValues.put("isRead",1);
									recentChatValues.put("time",chatMsg.getTime());
									recentChatValues.put("lastMsg",chatMsg.getContent());
									recentChatDao.updateRecentChat(recentChatValues, chatMsg.getJid(),chatMsg.getFromJid());
								} else {
									RecentChat recentChat = new RecentChat();
									recentChat.setJid(chatMsg.getJid());
									recentChat.setFromjid(chatMsg.getFromJid());
									recentChat.setName(toname);
									recentChat.setTime(chatMsg.getTime());
									recentChat.setLastMsg(chatMsg
											.getContent());
									recentChat.setHeadPicUrlStr(tohead);
									recentChat.setType(0);
									recentChat.setIsRead(1);
									recentChatDao.save(recentChat);
								}
								// The id is added before notifyDataSetChanged, so the rebind that
								// follows sees it as already sent and does not call sendMessage
								// itself; the explicit send below is the one that goes out.
								sentMsgIds.add(chatMsg.getMsgId());
								notifyDataSetChanged();
								Gson gson = new Gson();
								String json = gson.toJson(chatMsg);
								XXApp.getInstance()
										.getmXxService()
										.sendMessage(chatMsg.getFromJid(),json,chatMsg.getMsgId());
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alert.create().show();
			}
		});

		// Outgoing rows show the user's own avatar stored in preferences under head. The empty
		// default makes the loader show photooptions' empty-URI placeholder.
		String head = PreferenceUtils.getPrefString(mContext, "head", "");
		imageLoader.displayImage(head, holder.ivSender, photooptions);

		// Times are stored as millisecond strings. The date label appears only when this message
		// falls on a different calendar day from the one above it. For the first row pretime is 0,
		// the epoch day, so the label shows for practically every first row.
		long pretime = 0;
		if (prechatMsg != null) {
			pretime = Long.valueOf(prechatMsg.getTime());
		}

		long time = Long.valueOf(chatMsg.getTime());
		if (!isSameDay(time, pretime)) {
			String t = TimeUtil.getDateConvert(chatMsg.getTime(), 3);
			holder.tvSendTime.setVisibility(View.VISIBLE);
			holder.tvSendTime.setText(t);
		}

		holder.tvSendMsg.setText(XMPPHelper.convertNormalStringToSpannableString(
				mContext, chatMsg.getContent(), true));

		holder.tvSendMsg.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				dialog.show();
				dialog.dialog_btn.setText("复制");
				dialog.dialog_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// viewLongClick looks the row up again by the bound position; for text
						// types it copies the trimmed content to the clipboard.
						viewLongClick(listMsg, position, mContext);
					}
				});
				// Returning false leaves the long press unconsumed, so the TextView's own
				// long-press handling can still run after the dialog opens.
				return false;
			}
		});
	}

	/**
	 * Binds an incoming text row. It shows the sender avatar from the head table, the date label
	 * when the day changes and the linked text. A long press offers copy, and a tap on the avatar
	 * opens PatientDetailActivity for the sender's uid.
	 */
	private void updateReceiveTextMsg(ReceiveTextMsgHolder holder,
			ViewGroup parent, final IMMessage chatMsg,
			final IMMessage prechatMsg, final int position) {

		String head = userHeadDao.findUserhaed(chatMsg.getFromJid());
		imageLoader.displayImage(head, holder.ivReceiver, photooptions);
		Log.i("123","chatMsg.getJid()---" + chatMsg.getJid() + "-chatMsg.getFromJid()-"+ chatMsg.getFromJid());
		long pretime = 0;
		if (prechatMsg != null) {
			pretime = Long.valueOf(prechatMsg.getTime());
		}

		long time = Long.valueOf(chatMsg.getTime());
		if (!isSameDay(time, pretime)) {
			String t = TimeUtil.getDateConvert(chatMsg.getTime(), 3);
			holder.tvReceiveTime.setVisibility(View.VISIBLE);
			holder.tvReceiveTime.setText(t);
		}

		holder.tvReceiveMsg.setText(XMPPHelper.convertNormalStringToSpannableString(
				mContext, chatMsg.getContent(), true));
		// 长按复制
		holder.tvReceiveMsg.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				dialog.show();
				dialog.dialog_btn.setText("复制");
				dialog.dialog_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						viewLongClick(listMsg, position, mContext);
					}
				});
				return false;
			}
		});
		// 跳转到个人档案详情
		holder.ivReceiver.setOnClickListener(new View.OnClickListener() {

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
	 * Binds an outgoing photo row from the stored copy of the message, which carries the picture
	 * URL and the local path. The status works as for text rows, except that a message is only
	 * sent once a URL exists; without one, the local file is uploaded first. Any exception from
	 * the lookups is printed and leaves the status at 0.
	 */
	@SuppressLint("NewApi")
	private void updateSendPhotoMsg(SendPhotoMsgHolder holder, ViewGroup parent,
			final IMMessage chatMsg, final IMMessage prechatMsg,
			final int position) {

		IMMessage dbchatMsg = null;
		int msgStatus = 0;
		try {
			dbchatMsg = imMesssgetDao.findChatById(chatMsg.getMsgId());
			msgStatus = imMesssgetDao.findMsgById(chatMsg.getMsgId());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (msgStatus == 0) {
			holder.pb_send_photomsg.setVisibility(View.VISIBLE);
			holder.btn_resend_photomsg.setVisibility(View.GONE);
			// Sends only once a URL is stored, setting sfType to 1 on the stored copy before it is
			// serialised. While the URL is empty, the upload further down runs instead.
			if (!dbchatMsg.getPicUrlStr().equals("")) {
				Gson gson = new Gson();
				
				dbchatMsg.setSfType(1);
				String json = gson.toJson(dbchatMsg);
				XXApp.getInstance().getmXxService()
						.sendMessage(chatMsg.getFromJid(),json,chatMsg.getMsgId());
			}
		} else if (msgStatus == 1) {
			holder.pb_send_photomsg.setVisibility(View.GONE);
			holder.btn_resend_photomsg.setVisibility(View.GONE);
		} else if (msgStatus == 2) {
			holder.pb_send_photomsg.setVisibility(View.GONE);
			holder.btn_resend_photomsg.setVisibility(View.VISIBLE);
		}

		// The resend resets the status in memory and in storage, moves the row to the end of the
		// list and updates the recent-chat entry. It then either uploads the local file or sends
		// the message, depending on whether a URL is stored yet.
		holder.btn_resend_photomsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
				alert.setTitle("提示").setMessage("确定重发？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								listMsg.remove(position);
								HashMap<String, Object> map = new HashMap<String, Object>();
								chatMsg.setMsgStatus(0);
								map.put(chatMsg.getMsgId(), chatMsg);
								listMsg.add(map);

								imMesssgetDao.deleteChatById(chatMsg.getMsgId());
								imMesssgetDao.save(chatMsg);
								imMesssgetDao.updateMsgStatus(0,
										chatMsg.getMsgId());

								ArrayList<RecentChat> list = null;
								try {
									list = recentChatDao.findAllRecentChat(
											chatMsg.getJid(),
											chatMsg.getFromJid());
								} catch (ParseException e) {
									e.printStackTrace();
								}
								if (list.size() > 0) {
									ContentValues recentChatValues = new ContentValues();
									// The recent-chat entry shows a picture placeholder as its
									// last message. An existing entry is given type 2, and a newly
									// created one type 0.
									recentChatValues.put("type",2);
									recentChatValues.put("isRead", 1);
									recentChatValues.put("time",chatMsg.getTime());
									recentChatValues.put("lastMsg", "[图片]");
									recentChatDao.updateRecentChat(
											recentChatValues, chatMsg.getJid(),
											chatMsg.getFromJid());
								} else {
									RecentChat recentChat = new RecentChat();
									recentChat.setJid(chatMsg.getJid());
									recentChat.setFromjid(chatMsg.getFromJid());
									recentChat.setName(toname);
									recentChat.setTime(chatMsg.getTime());
									recentChat.setLastMsg("[图片]");
									recentChat.setHeadPicUrlStr(tohead);
									recentChat.setType(0);
									recentChat.setIsRead(1);
									recentChatDao.save(recentChat);
								}
								// The id is added before notifyDataSetChanged so the rebind does
								// not start a second upload for the same message. The holder
								// captured at bind time is then switched to the spinner directly.
								uploadingMsgIds.add(chatMsg.getMsgId());
								notifyDataSetChanged();
								holder.pb_send_photomsg
										.setVisibility(View.VISIBLE);
								holder.btn_resend_photomsg
										.setVisibility(View.GONE);
								Gson gson = new Gson();
								String json = gson.toJson(chatMsg);

								if (chatMsg.getPicUrlStr().equals("")) {
									NetUtil.uploadClick(mContext,
											chatMsg.getPicPath(),
											chatMsg.getMsgId());
								} else {
									XXApp.getInstance()
											.getmXxService()
											.sendMessage(chatMsg.getFromJid(),json,chatMsg.getMsgId());
								}
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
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
		if (!isSameDay(time, pretime)) {
			String t = TimeUtil.getDateConvert(chatMsg.getTime(), 3);
			holder.tvSendTime.setVisibility(View.VISIBLE);
			holder.tvSendTime.setText(t);
		}

		String picurl = dbchatMsg.getPicUrlStr();
		String picpath = dbchatMsg.getPicPath();
		String msgId = dbchatMsg.getMsgId();

		if (picurl != null && !picurl.equals("")) {
			imageLoader.displayImage(picurl, holder.ivSendPhoto, options);
		} else {
			imageLoader.displayImage("file:///" + picpath, holder.ivSendPhoto,
					options);
		}
		// 本地图片尚未上传时先上传
		if (picurl.equals("") && msgStatus == 0 && uploadingMsgIds.add(msgId)) {
			// Upload starts only while the status is 0 and no URL exists, once per message.
			NetUtil.uploadClick(mContext, picpath, msgId);
		}

		// A tap opens the full-size viewer through viewClick, which rereads the picture URL from
		// storage.
		holder.ivSendPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewClick(listMsg, position, null);
			}
		});
	}

	private void updateReceivePhotoMsg(ReceivePhotoMsgHolder holder,
			ViewGroup parent, final IMMessage chatMsg,
			final IMMessage prechatMsg, final int position) {
		// The raw time string is set first and is replaced by the formatted date only on a day
		// change. Otherwise the label keeps the visibility from the layout.
		holder.tvReceiveTime.setText(chatMsg.getTime());

		long pretime = 0;
		if (prechatMsg != null) {
			pretime = Long.valueOf(prechatMsg.getTime());
		}

		long time = Long.valueOf(chatMsg.getTime());
		if (!isSameDay(time, pretime)) {
			String t = TimeUtil.getDateConvert(chatMsg.getTime(), 3);
			holder.tvReceiveTime.setVisibility(View.VISIBLE);
			holder.tvReceiveTime.setText(t);
		}

		// Incoming photos are always loaded by URL; there is no local-file fallback as there is
		// for outgoing ones.
		imageLoader.displayImage(chatMsg.getPicUrlStr(),
				holder.ivReceivePhoto, options);

		String head = userHeadDao.findUserhaed(chatMsg.getFromJid());
		imageLoader.displayImage(head, holder.ivReceiver, photooptions);

		holder.ivReceivePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewClick(listMsg, position, null);
			}
		});

		holder.ivReceiver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int uid = Integer.valueOf(chatMsg.getFromJid().split("@")[0]);
				Intent intent = new Intent(mContext, PatientDetailActivity.class);
				intent.putExtra("uid", uid);
				mContext.startActivity(intent);

			}
		});
	}

	private void updateSendVoiceMsg(SendVoiceMsgHolder holder, ViewGroup parent,
			final IMMessage chatMsg, final IMMessage prechatMsg,
			final int position) {

		int msgStatus = 0;
		try {
			msgStatus = imMesssgetDao.findMsgById(chatMsg.getMsgId());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// Same status handling as text messages: status 0 sends on the first bind and is written
		// as 2 when offline; 1 hides both spinner and resend button; 2 shows resend.
		if (msgStatus == 0) {
			holder.pb_send_voicemsg.setVisibility(View.VISIBLE);
			holder.btn_resend_voicemsg.setVisibility(View.GONE);
			if (NetUtil.isNetworkConnected(mContext)) {
				if (sentMsgIds.add(chatMsg.getMsgId())) {
					Gson gson = new Gson();
					String json = gson.toJson(chatMsg);
					XXApp.getInstance().getmXxService()
							.sendMessage(chatMsg.getFromJid(), json,chatMsg.getMsgId());
				}
			} else {
				imMesssgetDao.updateMsgStatus(2, chatMsg.getMsgId());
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

		holder.btn_resend_voicemsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
				alert.setTitle("提示").setMessage("确定重发？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								listMsg.remove(position);
								HashMap<String, Object> map = new HashMap<String, Object>();
								chatMsg.setMsgStatus(0);
								map.put(chatMsg.getMsgId(), chatMsg);
								listMsg.add(map);
								imMesssgetDao.deleteChatById(chatMsg.getMsgId());
								imMesssgetDao.save(chatMsg);

								ArrayList<RecentChat> list = null;
								try {
									list = recentChatDao.findAllRecentChat(
											chatMsg.getJid(),
											chatMsg.getFromJid());
								} catch (ParseException e) {
									e.printStackTrace();
								}
								if (list.size() > 0) {
									ContentValues recentChatValues = new ContentValues();
									recentChatValues.put("type",1);
									recentChatValues.put("isRead", 1);
									recentChatValues.put("time",chatMsg.getTime());
									recentChatValues.put("lastMsg", "[语音]");
									recentChatDao.updateRecentChat(recentChatValues, chatMsg.getJid(),chatMsg.getFromJid());
								} else {
									RecentChat recentChat = new RecentChat();
									recentChat.setJid(chatMsg.getJid());
									recentChat.setFromjid(chatMsg.getFromJid());
									recentChat.setName(toname);
									recentChat.setTime(chatMsg.getTime());
									recentChat.setLastMsg("[语音]");
									recentChat.setHeadPicUrlStr(tohead);
									recentChat.setType(0);
									recentChat.setIsRead(1);
									recentChatDao.save(recentChat);
								}
								sentMsgIds.add(chatMsg.getMsgId());
								notifyDataSetChanged();
								Gson gson = new Gson();
								String json = gson.toJson(chatMsg);
								XXApp.getInstance()
										.getmXxService()
										.sendMessage(chatMsg.getFromJid(),json,chatMsg.getMsgId());
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alert.create().show();
			}
		});

		String head = PreferenceUtils.getPrefString(mContext, "head", "");
		imageLoader.displayImage(head, holder.ivSender, photooptions);

		// A tap anywhere on the bubble toggles playback through viewClick, which passes on this
		// row's play icon so its animation can start and stop.
		holder.ll_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewClick(listMsg, position, holder.ivPlaySound);
			}
		});

		// 内容格式："base64" + 时长 + ";" + 语音数据，气泡宽度随时长增加
		if (chatMsg.getContent().startsWith("base64")) {
			// substring(6) drops the six-character prefix, and the first ;-separated part is the
			// duration in seconds; for base6412;… the label reads 12".
			String receive_msg1 = chatMsg.getContent().substring(6);
			String str_split[] = receive_msg1.split(";");
			holder.tvDuration.setText(str_split[0] + "\"");
			ViewGroup.LayoutParams lp = holder.ll_voice.getLayoutParams();
			// The width grows from the minimum by one sixtieth of the maximum per second. With a
			// maximum of 756 and a minimum of 216, 10 s gives 216 + 12.6 × 10 = 342, and 43 s
			// gives 757, which the check below caps at 756. A non-numeric duration throws
			// NumberFormatException.
			lp.width = (int) (mMinItemWidth + (mMaxItemWidth / 60f)
					* (Integer.valueOf(str_split[0]).intValue()));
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
		if (!isSameDay(time, pretime)) {
			String t = TimeUtil.getDateConvert(chatMsg.getTime(), 3);
			holder.tvSendTime.setVisibility(View.VISIBLE);
			holder.tvSendTime.setText(t);
		}
	}

	/**
	 * Binds an incoming voice row, which has no status, spinner or resend handling. The content
	 * format and the bubble width rule are the same as for outgoing voice rows.
	 */
	private void updateReceiveVoiceMsg(ReceiveVoiceMsgHolder holder,
			ViewGroup parent, final IMMessage chatMsg,
			final IMMessage prechatMsg, final int position) {
		String head = userHeadDao.findUserhaed(chatMsg.getFromJid());
		imageLoader.displayImage(head, holder.ivReceiver, photooptions);

		holder.ll_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewClick(listMsg, position, holder.ivPlaySound);
			}
		});

		if (chatMsg.getContent().startsWith("base64")) {
			String receive_msg1 = chatMsg.getContent().substring(6);
			String str_split[] = receive_msg1.split(";");
			holder.tvDuration.setText(str_split[0] + "\"");
			ViewGroup.LayoutParams lp = holder.ll_voice.getLayoutParams();
			lp.width = (int) (mMinItemWidth + (mMaxItemWidth / 60f)
					* (Integer.valueOf(str_split[0]).intValue()));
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

		if (!isSameDay(time, pretime)) {
			String t = TimeUtil.getDateConvert(chatMsg.getTime(), 3);
			holder.tvReceiveTime.setVisibility(View.VISIBLE);
			holder.tvReceiveTime.setText(t);
		}

		holder.ivReceiver.setOnClickListener(new View.OnClickListener() {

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
	 * Binds an incoming card. Its text comes from result_pic and its avatar from the message's own
	 * head URL rather than from the head table. A tap opens XueTangFXActivity with the message's
	 * h5_url and flag 1.
	 */
	private void updateReceiveH5Msg(ReceiverH5MsgHolder holder,
			ViewGroup parent, final IMMessage chatMsg,
			final IMMessage prechatMsg, final int position) {

		holder.tvSendMsg.setText(chatMsg.getResult_pic());
		long pretime = 0;
		if (prechatMsg != null) {
			pretime = Long.valueOf(prechatMsg.getTime());
		}

		long time = Long.valueOf(chatMsg.getTime());
		if (!isSameDay(time, pretime)) {
			String t = TimeUtil.getDateConvert(chatMsg.getTime(), 3);
			holder.formclient_row_date.setVisibility(View.VISIBLE);
			holder.formclient_row_date.setText(t);
		}
		Util.print("h5===头像--jjjjj-" + chatMsg.getHeadPicUrlStr());
		imageLoader.displayImage(chatMsg.getHeadPicUrlStr(),
				holder.message_iv_userphoto, photooptions);

		holder.ll_h5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Util.print("h5_url--" + chatMsg.getH5_url());
				Intent intent = new Intent(mContext, XueTangFXActivity.class);
				intent.putExtra("h5_url", chatMsg.getH5_url());
				intent.putExtra("flag", 1);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Decodes a local image subsampled towards about 480 by 800. The first decode, with
	 * inJustDecodeBounds set, only fills outWidth and outHeight and returns no bitmap; the second
	 * decode loads the pixels at the chosen sample size.
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		// A landscape 1920x1080 image gets 1920 / 480 = 4, and a portrait 1080x1920 image gets
		// (int) 2.4 = 2. Square images and those within bounds keep 1. The decoder rounds a sample
		// size that is not a power of two down to one.
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;

		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// inPurgeable and inInputShareable let older Android versions reclaim the pixel memory;
		// newer versions ignore both flags.
		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}

	/**
	 * Compares the two millisecond times as yyyy-MM-dd strings in the device's default time zone,
	 * so two times minutes apart on either side of local midnight count as different days.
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
	 * Handles taps on message content. Voice types 1 and 5 go to playOrpause. Photo types 2 and 3
	 * open BigImageActivity with a zoom-in transition. Other types do nothing.
	 */
	public void viewClick(List<HashMap<String, Object>> listMsg, int postion,
			ImageView animationIV) {
		String key = null;
		Object o = null;
		Iterator<Entry<String, Object>> it = listMsg.get(postion).entrySet()
				.iterator();
		while (it.hasNext()) {
			Entry<String, Object> entry = it.next();
			key = entry.getKey();
			o = entry.getValue();
		}

		if (o instanceof IMMessage) {
			IMMessage itemMsg = (IMMessage) o;
			int type = itemMsg.getType();
			if (type == 1
					|| type == 5) {
				playOrpause(itemMsg, postion, animationIV, type);
			}
			if (type == 2
					|| type == 3) {
				String picurl = itemMsg.getPicUrlStr();
				IMMessage dbchatMsg = null;
				try {
					dbchatMsg = imMesssgetDao.findChatById(itemMsg.getMsgId());
					// The URL handed to the viewer comes from the copy stored under this message
					// id, not from the list item, and a ParseException from the lookup means no
					// viewer opens.
					Intent intent = new Intent(mContext, BigImageActivity.class);
					intent.putExtra("url", dbchatMsg.getPicUrlStr());
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.zoom_enter, 0);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Acts on the row at postion according to its type. Voice plays once, with no icon animation
	 * and outside the voicePos tracking. Photos open the viewer with the in-memory URL, and text
	 * types 0 and 4 are copied. In this class it is called only from the copy button of text rows.
	 */
	public void viewLongClick(List<HashMap<String, Object>> listMsg,
			int postion, Context context) {
		String key = null;
		Object o = null;
		Iterator<Entry<String, Object>> it = listMsg.get(postion).entrySet()
				.iterator();
		while (it.hasNext()) {
			Entry<String, Object> entry = it.next();
			key = entry.getKey();
			o = entry.getValue();
		}

		if (o instanceof IMMessage) {
			IMMessage itemMsg = (IMMessage) o;
			int type = itemMsg.getType();
			if (type == 1
					|| type == 5) {
				// The audio data is the second ;-separated part after the six-character prefix,
				// turned into AMR bytes by LocationFunctionUtils.getAmrByte before playing.
				String receive_msg = itemMsg.getContent().substring(6);
				String str_split[] = receive_msg.split(";");
				String srt = str_split[1];
				byte[] srtbyte = LocationFunctionUtils.getAmrByte(srt);
				PlayAmr.PlayVoice(mContext, srtbyte,
						new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
							}
						});
			}
			if (type == 2
					|| type == 3) {
				String url = itemMsg.getPicUrlStr();
				Intent intent = new Intent(mContext, BigImageActivity.class);
				intent.putExtra("url", url);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.zoom_enter, 0);
			}
			if (type == 0
					|| type == 4) {
				copy(itemMsg.getContent(), context);
			}
		}
	}

	/**
	 * Uses the text-only ClipboardManager API, hence the deprecation suppression. The content is
	 * trimmed before it is stored, so a null content throws.
	 */
	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}

	@SuppressWarnings("deprecation")
	public static String paste(Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		return cmb.getText().toString().trim();
	}

	/**
	 * Toggles voice playback using voicePos, voiceType and ivVoice from the previous call, plus
	 * PlayAmr.isPause. Tapping the same row pauses it while playing, or plays the clip again while
	 * paused. Tapping another row resets the old row's icon to its still frame, animates the new
	 * icon and plays the new clip. Type 1 uses the out drawables and every other type the in
	 * drawables.
	 */
	public void playOrpause(IMMessage itemMsg, int postion,
			final ImageView animationIV, final int type) {
		String base64Str = itemMsg.getContent();
		if (postion == voicePos) {
			Util.print("哈哈1---" + animationIV + "---" + !PlayAmr.isPause);
			// With a null icon, a repeat tap does nothing, since both branches test animationIV.
			if (animationIV != null && PlayAmr.isPause == false) {
				Util.print("哈哈3");
				if (type == 1) {
					animationIV.setImageResource(R.drawable.sound_play_3_out);
				} else {
					animationIV.setImageResource(R.drawable.sound_play_3_in);
				}
				PlayAmr.pause();
			} else if (animationIV != null && PlayAmr.isPause == true) {
				if (animationIV != null) {
					if (type == 1) {
						animationIV
								.setImageResource(R.drawable.common_playsound_out);
					} else {
						animationIV
								.setImageResource(R.drawable.common_playsound_in);
					}
					// The animated drawable is set first so that getDrawable returns an
					// AnimationDrawable that can be started.
					AnimationDrawable animationDrawable = (AnimationDrawable) animationIV
							.getDrawable();
					animationDrawable.start();
				}
				String receive_msg = base64Str.substring(6);
				String str_split[] = receive_msg.split(";");
				String srt = str_split[1];
				byte[] srtbyte = LocationFunctionUtils.getAmrByte(srt);
				PlayAmr.isPause = false;
				PlayAmr.PlayVoice(mContext, srtbyte,
						new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								if (type == 1) {
									animationIV
											.setImageResource(R.drawable.sound_play_3_out);
								} else {
									animationIV
											.setImageResource(R.drawable.sound_play_3_in);
								}
								// The completion callback shows the still frame and marks playback
								// as paused, so the next tap on this row plays it again.
								PlayAmr.isPause = true;
							}
						});
			}
		} else {
			Util.print("哈哈2");
			PlayAmr.pause();
			PlayAmr.resume();
			// The previous row's icon, saved in ivVoice along with its voiceType, goes back to its
			// still frame before the new row starts.
			if (ivVoice != null) {
				if (voiceType == 1) {
					ivVoice.setImageResource(R.drawable.sound_play_3_out);
				} else {
					ivVoice.setImageResource(R.drawable.sound_play_3_in);
				}
			}

			if (animationIV != null) {
				if (type == 1) {
					animationIV
							.setImageResource(R.drawable.common_playsound_out); // 有动画效果的图片
				} else {
					animationIV
							.setImageResource(R.drawable.common_playsound_in);
				}
				AnimationDrawable animationDrawable = (AnimationDrawable) animationIV
						.getDrawable();
				animationDrawable.start();
			}
			String receive_msg = base64Str.substring(6);
			String str_split[] = receive_msg.split(";");
			String srt = str_split[1];
			byte[] srtbyte = LocationFunctionUtils.getAmrByte(srt);
			PlayAmr.PlayVoice(mContext, srtbyte, new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					animationIV.setImageResource(R.drawable.sound_play_3_out);
					if (type == 1) {
						animationIV
								.setImageResource(R.drawable.sound_play_3_out);
					} else {
						animationIV
								.setImageResource(R.drawable.sound_play_3_in);
					}
					PlayAmr.isPause = true;
				}
			});
		}
		// Saving the row, type and icon lets the next call tell a repeat tap on this row from a
		// tap on a different one.
		voicePos = postion;
		voiceType = type;
		ivVoice = animationIV;
	}

	// 发送文本holder
	public static class SendTextMsgHolder {

		/**
		 * Views looked up by createViewByType for type 0 and stored in the row tag;
		 * updateSendTextMsg reads them back through getTag.
		 */
		public Button btn_resend_textmsg;
		public ImageView ivSender;
		public TextView tvSender;
		public TextView tvSendMsg;
		public TextView tvSendTime;
		public ProgressBar pb_send_textmsg;

	}

	// 发送语音holder
	public static class SendVoiceMsgHolder {
		/**
		 * Views of the outgoing voice row; ll_voice is the bubble whose width follows the clip
		 * duration.
		 */
		public Button btn_resend_voicemsg;
		public ImageView ivPlaySound;
		public ImageView ivSender;
		public TextView tvSender;
		public LinearLayout ll_voice;
		public TextView tvDuration;
		public TextView tvSendMsg;
		public TextView tvSendTime;
		public ProgressBar pb_send_voicemsg;
	}

	// 发送照片holder
	public static class SendPhotoMsgHolder {
		public Button btn_resend_photomsg;
		public ImageView ivSender;
		public TextView tvSender;
		public ImageView ivSendPhoto;
		public TextView tvSendMsg;
		public TextView tvSendTime;
		public ProgressBar pb_send_photomsg;

	}

	// 接收照片holder
	public static class ReceivePhotoMsgHolder {
		public ImageView ivReceiver;
		public TextView tvReceiver;
		public ImageView ivReceivePhoto;
		public TextView tvReceiveTime;
	}

	// 接收文本holder
	public static class ReceiveTextMsgHolder {
		public ImageView ivReceiver;
		public TextView tvReceiver;
		public TextView tvReceiveMsg;
		public TextView tvReceiveTime;
	}

	// 接收语音holder
	public static class ReceiveVoiceMsgHolder {
		public ImageView ivReceiver;
		public TextView tvReceiver;
		public ImageView ivPlaySound;
		public LinearLayout ll_voice;
		public TextView tvDuration;
		public TextView tvReceiveTime;
	}
	
	/**
	 * Views of the type 8 card row, found in formclient_chat_h5_in.
	 */
	public static class ReceiverH5MsgHolder{
		public TextView tvSendMsg;
		public TextView formclient_row_date;
		public ImageView ivSender;
		public LinearLayout ll_h5;
		public ImageView message_iv_userphoto;
	}
	
	public static class ReceiverTxtPicMsgHolder{
		/**
		 * Views of the type 7 row; the grid's own cells are built by a RecordGridAdapter.
		 */
		public TextView receiverDoctorOrderTv;
		public TextView formclient_doctor_fenlei_msg_tv;
		public TextView receiverDoctorTimeTv;
		public MyGridView receiverDoctorPhotoPicGv;
		public ImageView receiverDoctorOrderIv;
	}
	
	/**
	 * 发送医嘱holder
	 */
	public static class SendTxtPicMsgHolder{
		/**
		 * Views of the type 6 row, laid out like the type 7 row but without a category line.
		 */
		public TextView receiverDoctorOrderOutTv;
		public TextView receiverDoctorTimeOutTv;
		public MyGridView receiverDoctorPhotoOutPicGv;
		public ImageView receiverDoctorOrderOutIv;
	}
	
	
	/**
	 * 医嘱图片适配器
	 */
	class RecordGridAdapter extends BaseAdapter {

		/**
		 * The image list this grid shows. getCount needs it to be non-null, which both callers
		 * ensure by falling back to an empty array.
		 */
		private JSONArray mJsonArrays = null;

		public RecordGridAdapter(JSONArray mJsonArrays) {
			this.mJsonArrays = mJsonArrays;
		}

		@Override
		public int getCount() {
			return mJsonArrays.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Items are not exposed through getItem or getItemId; clicks are handled by the
			// listeners set in getView.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Scratch holder shared by all getView calls; each cell keeps its own holder in its tag.
		 */
		RecorderHolader mRecorderHolder = null;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Unlike the chat rows, grid cells are reused: a new cell is inflated only when
			// convertView is null.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.chat_item_reccord, null);
				mRecorderHolder = new RecorderHolader();
				mRecorderHolder.chatItemImageView = (ImageView) convertView
						.findViewById(R.id.chat_item_imageview);
				convertView.setTag(mRecorderHolder);
			}else{
				mRecorderHolder = (RecorderHolader) convertView.getTag();
			}
			
			mRecorderHolder.chatItemImageView.setTag(mJsonArrays.get(position));
			// Cells are square and shrink as pictures are added: on a 1080-pixel device they are
			// 540 for one picture, 270 for two and 180 for three or more.
			int w = T.getDeviceWidth((Activity) mContext);
			if (mJsonArrays.size()==1) {
				mRecorderHolder.chatItemImageView.setLayoutParams(new LinearLayout.LayoutParams(w/2, w/2));
			}else if(mJsonArrays.size()==2){
				mRecorderHolder.chatItemImageView.setLayoutParams(new LinearLayout.LayoutParams(w/4, w/4));
			}else{
				mRecorderHolder.chatItemImageView.setLayoutParams(new LinearLayout.LayoutParams(w/6, w/6));
			}
			
			// The image is loaded and the click listener set only when the element stored as the
			// tag equals its string form, which holds for string entries.
			if (mRecorderHolder.chatItemImageView.getTag().equals(mJsonArrays.get(position).toString())) {
				imageLoader.displayImage(mJsonArrays.get(position).toString(), mRecorderHolder.chatItemImageView, options);
				mRecorderHolder.chatItemImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The viewer receives the whole image list as JSON together with the
						// tapped index.
						Intent mIntent  = new Intent(mContext,BigImageSubActivity.class);
						mIntent.putExtra("json", mJsonArrays.toString());
						mIntent.putExtra("index", position);
						mContext.startActivity(mIntent) ;
						((Activity) mContext).overridePendingTransition(
								R.anim.zoom_enter, 0);
					}
				});
			}
			return convertView;
		}
	}
	/**
	 * Per-cell holder for the image view found once, when the cell is inflated.
	 */
	class RecorderHolader {
		private ImageView chatItemImageView;
	}
}
