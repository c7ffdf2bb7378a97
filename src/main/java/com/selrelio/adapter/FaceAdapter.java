/*
 * Fills one page of the face grid with NUM + 1 cells: the faces that fall on this page come first,
 * and the last cell shows the system delete icon. The face list is read from the application's
 * face map once, at construction, and getView indexes into it by page and position.
 */
package com.selrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldelix.bbtdoctor.R;
import com.selrelio.app.XXApp;

/**
 * One page of the face picker: XXApp.NUM faces, in the face map's order, then the delete key.
 */
public class FaceAdapter extends BaseAdapter {
	private Context mContext;
	private Object[] mFaces;
	private int mPage;

	public FaceAdapter(Context context, int page) {
		this.mContext = context;
		this.mPage = page;
		// A snapshot of the map's drawable ids in insertion order; getView casts each one back to
		// Integer.
		mFaces = XXApp.getInstance().getFaceMap().values().toArray();
	}

	public int getCount() {
		return XXApp.NUM + 1;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.face_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.face_iv);
		// The global face index: with NUM at 13, page 2 position 4 gives 2 * 13 + 4 = 30.
		int index = mPage * XXApp.NUM + position;
		if (position == XXApp.NUM) {
			image.setImageResource(android.R.drawable.ic_input_delete);
		} else if (index < mFaces.length) {
			image.setImageResource((Integer) mFaces[index]);
		} else {
			// Cells past the last face are blanked, which also clears an image left in a recycled
			// view.
			image.setImageDrawable(null);
		}
		return convertView;
	}
}
