/*
 * Static helpers that read the default display's size and density through WindowManager, and cut a
 * JID down to its user part.
 */
package com.quarevia.util.chat;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 工具类
 * 
 */
public class Utils {
	
	
	public static int getScreenWidth(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		  Display display = wm.getDefaultDisplay();
		  return display.getWidth();
	}

	
	public static String getJidToUsername(String jid){
		// Keeps everything before the first "@": "user@host/res" gives "user", and a string with
		// no "@" comes back whole.
		String[] temp = jid.split("@");
		return temp[0];
	}
	
	public static int getScreenHeight(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		  Display display = wm.getDefaultDisplay();
		  return display.getHeight();
	}
	
	/** 
	 * 获取屏幕密度 
	 * @return 
	 */  
	@SuppressWarnings("deprecation")
	public static  float getScreenDensity(Context context) {  
	  try {  
	    DisplayMetrics dm = new DisplayMetrics();  
	    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
	    manager.getDefaultDisplay().getMetrics(dm);  
	    return dm.density;  
	  } catch (Exception e) {  
	    // Any failure while reading the metrics falls back to a density of 1.
	    return 1;  
	  }  
	}

}
