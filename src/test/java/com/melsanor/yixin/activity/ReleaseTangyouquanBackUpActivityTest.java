/*
 * Tests of publishing to the circle feed. gallery fakes the device's pictures with a content
 * provider; release waits for the stored user status, opens the feed and taps the title's right
 * button to reach the editor; pick taps the add cell, chooses Photo in the popup and taps the
 * first pictures in ImageGridActivity; done confirms the choice and brings the editor back through
 * back. A published post is checked by pulling the feed down and reading its first item.
 */
package com.melsanor.yixin.activity;

import static com.wangjie.fragmenttabhost.AllFragmentTest.adapter;
import static com.wangjie.fragmenttabhost.AllFragmentTest.feed;
import static com.wangjie.fragmenttabhost.AllFragmentTest.pullDown;
import static com.wangjie.fragmenttabhost.AllFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.ljphoto.activity.ImageGridActivity;
import com.melsanor.yixin.model.result.TangYouQuanResult;
import com.selrelio.util.PreferenceUtils;
import com.wangjie.fragmenttabhost.MainNewActivity;

import java.io.File;
import java.io.FileOutputStream;

import me.maxwin.view.XListView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReleaseTangyouquanBackUpActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/** The device's gallery: this many small pictures in MediaStore. */
	static void gallery(int count) throws Exception {
		// Each row holds only a file path, in the DATA column.
		final MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
		for (int i = 0; i < count; i++) {
			File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/p" + i + ".png");
			photo.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(photo)) {
				// The height grows by one with each picture, so the files differ: p0 is 8×8 and p1
				// is 8×9.
				Bitmap.createBitmap(8, 8 + i, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			rows.addRow(new Object[] {photo.getPath()});
		}
		// Under the authority "media", every query returns these rows whatever its uri, projection
		// or selection, and insert, delete and update change nothing.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return rows; }
			public String getType(Uri uri) { return "image/png"; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
	}

	/** The certified doctor's circle: its publish button opens the editor. */
	static ReleaseTangyouquanBackUpActivity release(MainNewActivity main) throws Exception {
		// The feed is opened only after user_status is stored as 2, so the publish button is read
		// once that status is in place.
		Doctors.await(() -> PreferenceUtils.getPrefInt(main, "user_status", 0) == 2);
		feed(main);
		((TitleView) main.cFm.getView().findViewById(R.id.title)).getRightButton().performClick();
		return (ReleaseTangyouquanBackUpActivity) Screens.next();
	}

	/** The editor comes back to the front as the screen over it closes. */
	static void back(Activity screen) throws Exception {
		// Only onRestart is called on the editor, through its own Instrumentation read by
		// reflection.
		Instrumentation system = ReflectionHelpers.getField(screen, "mInstrumentation");
		system.callActivityOnRestart(screen);
		Doctors.await(() -> true);
	}

	/** Picks the gallery's first pictures through the add cell and ImageGridActivity. */
	static ImageGridActivity pick(ReleaseTangyouquanBackUpActivity release, int count) throws Exception {
		GridView grid = (GridView) release.findViewById(R.id.noScrollgridview);
		// The add cell is the last cell while fewer than nine pictures are picked: with two picked
		// the grid has three cells, and position 2 is the add cell.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		ImageGridActivity photos = (ImageGridActivity) Screens.next();
		GridView images = (GridView) photos.findViewById(R.id.image_grid);
		// Taps positions 0 to count − 1. Past nine, a tap is refused with a toast.
		for (int i = 0; i < count; i++) images.performItemClick(null, i, i);
		return photos;
	}

	static void done(ReleaseTangyouquanBackUpActivity release, ImageGridActivity photos) throws Exception {
		((TitleView) photos.findViewById(R.id.title)).getRightButton().performClick();
		back(release);
	}

	/** A request for help (the editor's first choice) of text and a photo (two picked, one taken out again) is uploaded and heads the feed. */
	@Test
	public void publishTextAndPhoto() throws Exception {
		gallery(2);
		MainNewActivity main = (MainNewActivity) Screens.main();
		ReleaseTangyouquanBackUpActivity release = release(main);
		done(release, pick(release, 2));
		// Both picked pictures are counted, out of nine.
		assertEquals("上传照片(2/9)", ((TextView) release.findViewById(R.id.tv_count)).getText().toString());
		GridView grid = (GridView) release.findViewById(R.id.noScrollgridview);
		// Tapping the first picture opens it full screen, where the title's right button takes it
		// out, so the count drops to 1/9.
		grid.performItemClick(null, 0, 0);
		Activity photo = Screens.next();
		((TitleView) photo.findViewById(R.id.title)).getRightButton().performClick();
		back(release);
		assertEquals("上传照片(1/9)", ((TextView) release.findViewById(R.id.tv_count)).getText().toString());

		((EditText) release.findViewById(R.id.et_title)).setText("今天的早餐");
		release.findViewById(R.id.btn_fenxiang).performClick();
		// Publishing ends after the upload, so the test waits until the editor is finishing.
		Doctors.await(() -> release.isFinishing());
		assertTrue(ShadowToast.showedToast("发布成功"));

		XListView list = (XListView) main.cFm.getView().findViewById(R.id.xListView);
		// Pulling down reloads the feed, and the new post is expected at position 0.
		pullDown(list);
		Doctors.await(() -> "今天的早餐".equals(((TangYouQuanResult) adapter(list).getItem(0)).getShare().getSdata()));
		TangYouQuanResult post = (TangYouQuanResult) adapter(list).getItem(0);
		assertEquals(1, post.getShare().getImages().size());
		// The stored image url is a relative upload path.
		assertTrue(post.getShare().getImages().get(0).getIurl().startsWith("media/images/upload/"));
		// No type was chosen, so the post carries the editor's first choice, the help label.
		assertEquals("[求助]", ((TextView) row(list, 0).findViewById(R.id.tv_tangyouquanType)).getText().toString());
	}

	/** An empty post is refused; nine photos in all may be picked, not a tenth. */
	@Test
	public void emptyPostAndTenthPhotoRefused() throws Exception {
		gallery(10);
		ReleaseTangyouquanBackUpActivity release = release((MainNewActivity) Screens.main());
		// The click comes before any text or picture is added, so the post is empty.
		release.findViewById(R.id.btn_fenxiang).performClick();
		assertTrue(ShadowToast.showedToast("分享内容不能为空"));
		assertFalse(release.isFinishing());

		// Ten pictures are tapped; the tenth is refused.
		ImageGridActivity photos = pick(release, 10);
		assertTrue(ShadowToast.showedToast("最多选择9张图片"));
		done(release, photos);
		assertEquals("上传照片(9/9)", ((TextView) release.findViewById(R.id.tv_count)).getText().toString());
		// At nine pictures the grid has no add cell, so it counts nine cells.
		assertEquals(9, ((GridView) release.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
		// Leaves the editor without publishing.
		release.onBackPressed();
	}

	/** A doctor whose certificate is not accepted cannot publish. */
	@Test
	public void uncertifiedDoctorCannotPublish() throws Exception {
		JSONObject doctor = Doctors.register("abc123");
		// The new doctor is given a name on the server, but no certificate is accepted.
		Doctors.post("https://api.clinic.example:8293/api/userdetail/" + doctor.getJSONObject("user").getInt("uid") + "/",
				new JSONObject().put("user", new JSONObject().put("name", "李医生")), doctor.getString("token"));
		MainNewActivity main = (MainNewActivity) Screens.logIn(doctor.getString("mobile"), "abc123");
		feed(main);
		// The feed still opens for this doctor, but the publish button is disabled.
		assertFalse(((TitleView) main.cFm.getView().findViewById(R.id.title)).getRightButton().isEnabled());
	}
}
