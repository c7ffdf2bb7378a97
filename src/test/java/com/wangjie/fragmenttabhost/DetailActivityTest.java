/*
 * Opens DetailActivity with an empty intent and clicks its title's right button, which must show
 * the timeline toast. It then checks the PathView's default type. Finally it draws the view on a
 * 320 by 240 bitmap canvas, and the test passes as long as the draw throws nothing.
 */
package com.wangjie.fragmenttabhost;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.path.view.PathView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	/** The timeline demo: its title button answers, and its curve, given no values, draws without failing. */
	@Test
	public void timelineShowsItsEmptyCurve() throws Exception {
		DetailActivity detail = Screens.open(DetailActivity.class, new Intent());
		((TitleView) detail.findViewById(R.id.title)).getRightButton().performClick();
		assertEquals("时间轴", ShadowToast.getTextOfLatestToast());
		PathView curve = (PathView) detail.findViewById(R.id.pv);
		assertEquals(PathView.MONTH_YEAR, curve.defaultType);
		curve.draw(new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
	}
}
