/*
 * Checks that a post collected from the circle feed shows up in the doctor's collections, opens
 * its detail, and can be removed from both the list and the local CollectDao store. The feed,
 * adapter and row helpers come from AllFragmentTest; collections opens the screen from the tab
 * "我的" each time it is called, so the last check reads the list afresh.
 */
package com.melsanor.yixin.activity;

import static com.wangjie.fragmenttabhost.AllFragmentTest.adapter;
import static com.wangjie.fragmenttabhost.AllFragmentTest.feed;
import static com.wangjie.fragmenttabhost.AllFragmentTest.row;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.db.CollectDao;
import com.melsanor.yixin.model.result.TangYouQuanResult;
import com.selrelio.util.PreferenceUtils;
import com.wangjie.fragmenttabhost.MainNewActivity;

import me.maxwin.view.XListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MycollectionActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	static MycollectionActivity collections(MainNewActivity main) throws Exception {
		main.findViewById(R.id.ll4).performClick();
		// dFm is the tab's fragment; its list is read only once it is visible.
		Doctors.await(() -> main.dFm.isVisible());
		((ListView) main.dFm.getView().findViewById(R.id.listview_all)).performItemClick(null, 3, 3);
		return (MycollectionActivity) Screens.next();
	}

	/** A post collected in the circle is in my collections and opens its detail; removing it takes it off. */
	@Test
	public void collectedPostOpensAndIsRemoved() throws Exception {
		MainNewActivity main = (MainNewActivity) Screens.main();
		XListView feed = feed(main);
		TangYouQuanResult post = (TangYouQuanResult) adapter(feed).getItem(0);
		// A long press on the first post opens a dialog whose button collects it.
		row(feed, 0).findViewById(R.id.root_view).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn).performClick();

		MycollectionActivity collections = collections(main);
		ListView list = (ListView) collections.findViewById(R.id.listview_collection);
		// Exactly one item: the collection holds only the post collected above.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(post.getShare().getSdata(), ((TextView) row(list, 0).findViewById(R.id.tv_content)).getText().toString());
		row(list, 0).performClick();
		TangyouquanDetailActivity detail = (TangyouquanDetailActivity) Screens.next();
		assertEquals(post.getShare().getSdata(), ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());

		row(list, 0).performLongClick();
		// A long press then the dialog button removes the item, and the adapter drops it at once.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// The local store is keyed by the uid as a string, and holds nothing for this doctor after
		// the removal.
		assertEquals(0, new CollectDao(main).findCollect(PreferenceUtils.getPrefInt(main, "uid", 0) + "").size());
		collections = collections(main);
		assertEquals(0, ((ListView) collections.findViewById(R.id.listview_collection)).getAdapter().getCount());
	}
}
