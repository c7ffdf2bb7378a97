/*
 * Extracts every entry of a zip archive under a target folder, creating folders as entries need
 * them. Any I/O failure, including an entry that resolves outside the target, ends the extraction
 * and is only printed, leaving the files written so far in place.
 */
package cn.jalvador.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

	/**
	 * Unpacks the zip file into destDir, keeping the folders inside it. A failure is printed.
	 */
	public static void unzip(String zipFile, String destDir) {
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
			try {
				byte[] buffer = new byte[8192];
				ZipEntry entry;
				while ((entry = in.getNextEntry()) != null) {
					File file = new File(destDir, entry.getName());
					String destPath = new File(destDir).getCanonicalPath();
					String filePath = file.getCanonicalPath();
					// Compares canonical paths, so an entry name such as "../x" that resolves
					// above destDir fails the check; the separator suffix keeps a sibling such as
					// "dest2" from passing as inside "dest".
					if (!filePath.equals(destPath) && !filePath.startsWith(destPath + File.separator)) {
						throw new IOException("Entry is outside of the target dir: " + entry.getName());
					}
					if (entry.isDirectory()) {
						file.mkdirs();
						continue;
					}
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					try {
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						out.close();
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
