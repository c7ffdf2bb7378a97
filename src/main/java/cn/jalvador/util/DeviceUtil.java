/*
 * Fetches the TelephonyManager system service for a Context, reads subscriber, SIM and network
 * details from it and build details from Build, and returns the manager.
 */
package cn.jalvador.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtil {

	public static TelephonyManager getDeviceInfo(Context mContext){

		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		StringBuilder sb = new StringBuilder();
		// Getters such as getDeviceId, getLine1Number, getSimSerialNumber and getSubscriberId need
		// the READ_PHONE_STATE permission and throw SecurityException when it is not granted.
		sb.append("<br>DeviceId(IMEI) = " + tm.getDeviceId());
		sb.append("<br>DeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion());
		sb.append("<br>Line1Number = " + tm.getLine1Number());
		sb.append("<br>NetworkCountryIso = " + tm.getNetworkCountryIso());
		sb.append("<br>NetworkOperator = " + tm.getNetworkOperator());
		sb.append("<br>NetworkOperatorName = " + tm.getNetworkOperatorName());
		// getNetworkType and getPhoneType return int codes, so numbers, not names, are appended.
		sb.append("<br>NetworkType = " + tm.getNetworkType());
		sb.append("<br>PhoneType = " + tm.getPhoneType());
		sb.append("<br>SimCountryIso = " + tm.getSimCountryIso());
		sb.append("<br>SimOperator = " + tm.getSimOperator());
		sb.append("<br>SimOperatorName = " + tm.getSimOperatorName());
		sb.append("<br>SimSerialNumber = " + tm.getSimSerialNumber());
		sb.append("<br>SimState = " + tm.getSimState());
		sb.append("<br>SubscriberId(IMSI) = " + tm.getSubscriberId());
		sb.append("<br>VoiceMailNumber = " + tm.getVoiceMailNumber());
		sb.append("<br>手机方位 = " + tm.getCellLocation());

		// Build.VERSION.SDK is the API level as a string.
		String SDK = Build.VERSION.SDK; // SDK号
		String SDK_INT = Build.VERSION.RELEASE; // 系统版本
		String MODEL = Build.MODEL; // 手机型号
		String DEVICE = Build.DEVICE; // 设备
		String ID = Build.ID; // 构建ID
		String PRODUCT = Build.PRODUCT; // 产品名称
		String BRAND = Build.MANUFACTURER; // 厂商

		return tm;
	}

}
