package com.selrelio.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import cn.jalvador.util.Util;

import com.baidu.location.LocationClient;
import com.jaldelix.bbtdoctor.R;
import com.melsanor.yinxin.citybean.ProvicneModel;
import com.melsanor.yixin.activity.BaseActivity;
import com.melsanor.yixin.model.GeneralSetting;
import com.melsanor.yixin.model.MyTangyou;
import com.melsanor.yixin.model.NquiryTheme;
import com.melsanor.yixin.model.UserBasicInfo;
import com.melsanor.yixin.model.result.TangYouQuanResult;
import com.melsanor.yixin.model.result.UserResult;
import com.selrelio.service.XXService;
import com.selrelio.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Presence;

/**
 * The application: shared state of the screens, the face table, the province and city tables
 * and the listeners that hear each incoming chat message.
 */
public class XXApp extends Application {

	public static final String UMENG_CHANNEL = "bbtdoctor";
	/** Faces on one page of the face panel; the cell after them is the delete key. */
	public static int NUM = 13;
	/** Pages of the face panel, as the chat screens build them. */
	private static final int FACE_PAGES = 6;
	public static int NEWBLNUM = 0;

	/**
	 * Every chat message that arrives goes to each of these as receiveNewMsg(from, body). It is
	 * BaseActivity's list of the same name.
	 */
	public static ArrayList<BaseActivity.AbsNewMsg> mListeners1 = BaseActivity.mListeners1;

	/** Provinces for the wheel pickers, and the cities of each, by the same index. */
	public static String[] countries = { "北京", "上海", "广东", "江苏", "浙江" };
	public static String[][] cities = {
			{ "北京" },
			{ "上海" },
			{ "广州", "深圳", "珠海" },
			{ "南京", "苏州" },
			{ "杭州", "宁波" } };
	/** The same provinces and cities for the city pickers; a city id starts with its province id. */
	public static List<ProvicneModel> mProvicneModels = new ArrayList<ProvicneModel>();
	public static List<ProvicneModel> allCityModels = new ArrayList<ProvicneModel>();

	static {
		for (int i = 0; i < countries.length; i++) {
			String provinceId = String.valueOf(11 + i);
			mProvicneModels.add(new ProvicneModel(provinceId, countries[i]));
			for (int j = 0; j < cities[i].length; j++) {
				allCityModels.add(new ProvicneModel(provinceId + (10 + j), cities[i][j]));
			}
		}
	}

	private static XXApp mInstance;

	public LocationClient mLocationClient;

	private List<Activity> mActivityList = new ArrayList<Activity>();
	private Map<String, Integer> mFaceMap;

	private XXService mXxService;
	private GeneralSetting generalSetting;
	private UserResult userResult;
	private UserBasicInfo basicInfo;
	private TangYouQuanResult tangYouQuanResult;
	private NquiryTheme nquiryTheme;
	private List<RosterEntry> list;
	private Presence presence;
	private String jid;
	private String mWithJabberID;
	private String lastMobile;
	private boolean ASActivityToModPsd;

	private boolean mark;
	private int indexMark;
	private List<MyTangyou> mTangyouList;
	private List<MyTangyou> listallTangyou = new ArrayList<MyTangyou>();
	private HashSet<Activity> mHash;
	private Integer mGridWidth;
	private int delSid;
	private List<Object> listBingliRecordDoctorResult;
	private List<String> listHead;
	private List<Integer> listInt1;
	private float high_value;
	private float low_value;
	private boolean turnToStick;
	private boolean turnToRecord;
	private boolean turnToCircle;
	private boolean turnToStickIs;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mLocationClient = new LocationClient(getApplicationContext());
	}

	public static XXApp getInstance() {
		return mInstance;
	}

	public void addActivity(Activity activity) {
		for (Iterator<Activity> it = mActivityList.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		mActivityList.add(activity);
	}

	/**
	 * Face keys "[dh_0]", "[dh_1]"... (the form XmppUtility.formatSmiles turns into images), one
	 * for each cell of the face pages, in page order. The code names no face images, so every key
	 * shows the face button's image.
	 */
	public Map<String, Integer> getFaceMap() {
		if (mFaceMap == null) {
			mFaceMap = new LinkedHashMap<String, Integer>();
			for (int i = 0; i < FACE_PAGES * NUM; i++) {
				mFaceMap.put("[dh_" + i + "]", R.drawable.biaoqing);
			}
		}
		return mFaceMap;
	}

	/**
	 * The last friend request XXService heard (a subscribe presence from the asking user); null
	 * while there is none.
	 */
	public Presence getPresence() {
		return presence;
	}

	public void setPresence(Presence presence) {
		this.presence = presence;
	}

	/**
	 * Logs the activity on top of the task.
	 */
	public void geta() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			Util.print("top activity--" + tasks.get(0).topActivity.getClassName());
		}
	}

	public XXService getmXxService() {
		return mXxService;
	}

	public void setmXxService(XXService mXxService) {
		this.mXxService = mXxService;
	}

	public GeneralSetting getGeneralSetting() {
		return generalSetting;
	}

	public void setGeneralSetting(GeneralSetting generalSetting) {
		this.generalSetting = generalSetting;
	}

	/** The account registered in this run, or else the logged-in one as the preferences keep it. */
	public UserResult getUserResult() {
		if (userResult != null || PreferenceUtils.getPrefInt(this, "uid", 0) == 0) {
			return userResult;
		}
		UserResult user = new UserResult();
		user.setUid(PreferenceUtils.getPrefInt(this, "uid", 0));
		user.setMobile(PreferenceUtils.getPrefString(this, "mobile", ""));
		return user;
	}

	public void setUserResult(UserResult userResult) {
		this.userResult = userResult;
	}

	/** The profile filled in in this run, or else the logged-in doctor's as the preferences keep it. */
	public UserBasicInfo getBasicInfo() {
		if (basicInfo != null || PreferenceUtils.getPrefInt(this, "uid", 0) == 0) {
			return basicInfo;
		}
		UserBasicInfo info = new UserBasicInfo();
		info.setName(PreferenceUtils.getPrefString(this, "name", ""));
		info.setNickname(PreferenceUtils.getPrefString(this, "nickname", ""));
		info.setSex(PreferenceUtils.getPrefInt(this, "sex", 0));
		info.setLevel(PreferenceUtils.getPrefInt(this, "level", 0));
		info.setInstitution(PreferenceUtils.getPrefString(this, "institution", ""));
		info.setDepartment(PreferenceUtils.getPrefString(this, "department", ""));
		info.setAddress(PreferenceUtils.getPrefString(this, "address", ""));
		return info;
	}

	public void setBasicInfo(UserBasicInfo basicInfo) {
		this.basicInfo = basicInfo;
	}

	public TangYouQuanResult getTangYouQuanResult() {
		return tangYouQuanResult;
	}

	public void setTangYouQuanResult(TangYouQuanResult tangYouQuanResult) {
		this.tangYouQuanResult = tangYouQuanResult;
	}

	public void setNquiryTheme(NquiryTheme nquiryTheme) {
		this.nquiryTheme = nquiryTheme;
	}

	/** The roster, cached by the main screen. */
	public void setList(List<RosterEntry> list) {
		this.list = list;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setmWithJabberID(String mWithJabberID) {
		this.mWithJabberID = mWithJabberID;
	}

	public String getLastMobile() {
		return lastMobile;
	}

	public void setLastMobile(String lastMobile) {
		this.lastMobile = lastMobile;
	}

	public boolean isASActivityToModPsd() {
		return ASActivityToModPsd;
	}

	public void setASActivityToModPsd(boolean ASActivityToModPsd) {
		this.ASActivityToModPsd = ASActivityToModPsd;
	}

	public boolean isMark() {
		return mark;
	}

	public void setMark(boolean mark) {
		this.mark = mark;
	}

	public int getIndexMark() {
		return indexMark;
	}

	public void setIndexMark(int indexMark) {
		this.indexMark = indexMark;
	}

	public void setIndex(int index) {
		setIndexMark(index);
	}

	public List<MyTangyou> getmTangyouList() {
		return mTangyouList;
	}

	public void setmTangyouList(List<MyTangyou> mTangyouList) {
		this.mTangyouList = mTangyouList;
	}

	public void removeTangyouList() {
		if (mTangyouList != null) {
			mTangyouList.clear();
		}
	}

	public List<MyTangyou> getListallTangyou() {
		return listallTangyou;
	}

	public HashSet<Activity> getmHash() {
		return mHash;
	}

	public void setmHash(HashSet<Activity> mHash) {
		this.mHash = mHash;
	}

	public Integer getmGridWidth() {
		return mGridWidth;
	}

	public int getDelSid() {
		return delSid;
	}

	public void setDelSid(int delSid) {
		this.delSid = delSid;
	}

	public List<Object> getListBingliRecordDoctorResult() {
		return listBingliRecordDoctorResult;
	}

	public void setListBingliRecordDoctorResult(List<Object> listBingliRecordDoctorResult) {
		this.listBingliRecordDoctorResult = listBingliRecordDoctorResult;
	}

	public void setListHead(List<String> listHead) {
		this.listHead = listHead;
	}

	public void setListInt1(List<Integer> listInt1) {
		this.listInt1 = listInt1;
	}

	public float getHigh_value() {
		return high_value;
	}

	public void setHigh_value(float high_value) {
		this.high_value = high_value;
	}

	public float getLow_value() {
		return low_value;
	}

	public void setLow_value(float low_value) {
		this.low_value = low_value;
	}

	public boolean isTurnToStick() {
		return turnToStick;
	}

	public void setTurnToStick(boolean turnToStick) {
		this.turnToStick = turnToStick;
	}

	public boolean isTurnToRecord() {
		return turnToRecord;
	}

	public boolean isTurnToCircle() {
		return turnToCircle;
	}

	public void setTurnToCircle(boolean turnToCircle) {
		this.turnToCircle = turnToCircle;
	}

	public boolean isTurnToStickIs() {
		return turnToStickIs;
	}

	public void setTurnToStickIs(boolean turnToStickIs) {
		this.turnToStickIs = turnToStickIs;
	}
}
