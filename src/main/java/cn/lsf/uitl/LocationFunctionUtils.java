package cn.lsf.uitl;

import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Voice messages travel in the chat body as base64 text of the AMR file.
 */
public class LocationFunctionUtils {

	/** The file's bytes as base64 text. */
	public static String getAmrString(File file) throws UnsupportedEncodingException {
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return new String(Base64.encode(data, Base64.NO_WRAP), "UTF-8");
	}

	/** The bytes back from the base64 text. */
	public static byte[] getAmrByte(String amr) {
		return Base64.decode(amr, Base64.NO_WRAP);
	}
}
