// Stand-in for xUtils 2's RequestParams: the headers, content type and body of one request. The body is
// either an HttpEntity or the files added as body parameters, sent as multipart/form-data.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;

public class RequestParams {

	private final List<String[]> headers = new ArrayList<String[]>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();
	private String contentType;
	private HttpEntity bodyEntity;

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public void addBodyParameter(String name, File file) {
		files.put(name, file);
	}

	/** Sets the headers on the connection and writes the body, if there is one. */
	public void writeTo(HttpURLConnection conn) throws IOException {
		for (String[] header : headers) {
			conn.addRequestProperty(header[0], header[1]);
		}
		// Files are streamed here with no upload progress reported, unlike xUtils, whose callback
		// gets onLoading with isUploading true while a body uploads.
		if (!files.isEmpty()) {
			String boundary = "----xutils" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, File> part : files.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
						+ "\"; filename=\"" + part.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(part.getValue());
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
		} else if (bodyEntity != null) {
			String type = contentType != null ? contentType
					: bodyEntity.getContentType() != null ? bodyEntity.getContentType().getValue() : null;
			if (type != null) {
				conn.setRequestProperty("Content-Type", type);
			}
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			bodyEntity.writeTo(out);
			out.close();
		}
	}
}
