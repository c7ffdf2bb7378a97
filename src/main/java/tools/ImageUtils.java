package tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.quarevia.util.chat.XmppUtility;
import com.wangjie.fragmenttabhost.Constants;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/** Where the chat and upload screens keep their compressed photos. */
	public static final String CACHE_IMAGE_FILE_PATH = Constants.CACHE_IMAGE_FILE_PATH;

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The image at filePath, scaled so that neither side is above maxSize. */
	public static Bitmap getSmallBitmap(String filePath, int maxSize) {
		return XmppUtility.loadBitmapByMaxSize(filePath, maxSize);
	}

	/** The file path of a picked image's uri, from the media store. */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		return XmppUtility.queryPhotoPathByContentURI(new Intent().setData(uri), context);
	}

	/** The path of a "file://" uri, or null for any other uri. */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/** Saves the bitmap as a JPEG of the given quality. */
	public static void saveImageToSD(String filePath, Bitmap bitmap, int quality) throws IOException {
		try (FileOutputStream out = new FileOutputStream(filePath)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
	}
}
