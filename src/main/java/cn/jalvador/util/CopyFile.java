package cn.jalvador.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFile {

	/**
	 * Writes the stream to dir/fileName, making dir if needed, and closes the stream.
	 */
	public static void copyFileFromResToPhone(String dir, String fileName, InputStream in) throws IOException {
		new File(dir).mkdirs();
		OutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
