/*
 * Hands out one shared manager that owns a "chat" folder under the app's external cache directory
 * and builds File handles inside it for chat media. Every create method first calls ensureFolder,
 * so a deleted folder is made again. It then returns a File named with a digest of a random UUID
 * plus a type suffix and, for some types, extra data. The returned files are only paths; nothing
 * here writes their contents.
 */
package com.quarevia.util.chat;

import android.content.Context;

import java.io.File;
import java.util.UUID;

/**
 * 聊天记录文件管理器
 * 
 */
public class ChatFileManager {
	
	public static final String CHAT_FOLDER = "chat";
	public static final String VOICE_SUFFIX = ".amr";
	public static final String PHOTO_SUFFIX = ".png";
	public static final String JPG_SUFFIX = ".jpg";
	
	/**
	 * Created lazily by getInstance and kept for the process; it stores the application context
	 * rather than the caller's context.
	 */
	private static ChatFileManager fileManager;
	private Context context;
	private File chatFolder;
	
	private ChatFileManager(Context context){
		this.context = context.getApplicationContext();
		ensureFolder();
	}
	
	public static ChatFileManager getInstance(Context context){
		if(fileManager == null){
			fileManager = new ChatFileManager(context);
		}
		
		return fileManager;
	}
	
	private void ensureFolder(){
		// Runs the body when the folder was never set or has since been removed; if
		// getExternalCacheDir returns null, chatFolder keeps its previous value.
		if(chatFolder == null || !chatFolder.exists()){
			File root = context.getExternalCacheDir();
			if(root != null){
				try {
					chatFolder = new File(root, CHAT_FOLDER);
					// mkdir makes only this one level, and its result is not checked.
					if(!chatFolder.exists())
						chatFolder.mkdir();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 聊天记录的目录
	 * @return
	 */
	public File getChatFolder(){
		return chatFolder;
	}
	
	
	/**
	 * 获取聊天缓存路径
	 * @return
	 */
	public String getChatPath(){
		return chatFolder.getAbsolutePath();
	}
	
	/**
	 * 创建自定义命名的文件
	 * @param fileName
	 * @return
	 */
	public File createSpecificateFile(String fileName){
		ensureFolder();
		File photoFile = new File(chatFolder,fileName);
		return photoFile;
	}
	
	/**
	 * 图片文件
	 * @return
	 */
	public File createRandomPhotoFile(){
		ensureFolder();
		File photoFile = new File(chatFolder , getUUString()+JPG_SUFFIX);
		return photoFile;
	}
	
	/**
	 * 声音文件
	 * @return
	 */
	public File createRandomVoiceFile(){
		ensureFolder();
		File photoFile = new File(chatFolder , getUUString() + VOICE_SUFFIX);
		return photoFile;
	}
	
	/**
	 * 录制时长
	 * @param duration
	 * @return
	 */
	public File createRandomVoiceFile(int duration){
		ensureFolder();
		StringBuffer buffer = new StringBuffer(getUUString());
		// Example: duration 5000 gives "<digest>_5000.amr", so the recorded length is carried in
		// the file name.
		buffer.append("_").append(duration).append(VOICE_SUFFIX);
			
		File voiceFile = new File(chatFolder,buffer.toString());
		return voiceFile;
	}
	
	/**
	 * 创建一个随机名称的地址文件
	 * @param longtitude
	 * @param latitude
	 * @return
	 */
	public File createRandomLocationFile(double longtitude , double latitude){
		ensureFolder();
		StringBuffer buffer = new StringBuffer(getUUString());
		// Coordinates use Java's default double formatting, e.g. 116.4 and 39.9 give
		// "<digest>(116.4,39.9).png".
		buffer.append("(").append(longtitude).append(",").append(latitude).append(")");
		buffer.append(PHOTO_SUFFIX);
			
		File locationFile = new File(chatFolder,buffer.toString());
		return locationFile;
	}
	
	public File createRandomBizCardFile(String nickName){
		ensureFolder();
		StringBuffer buffer = new StringBuffer(getUUString());
		// The nickname is placed in the name as given, between parentheses.
		buffer.append("(").append(nickName).append(")");
		buffer.append(PHOTO_SUFFIX);
			
		File cardFile = new File(chatFolder,buffer.toString());
		return cardFile;
	}
	
	public String getUUString(){
		String str_uuid = UUID.randomUUID().toString();//获取唯一生成的id名称
		String result  =  XmppUtility.getDigestCode(str_uuid);
		return result;
	}
	
}
