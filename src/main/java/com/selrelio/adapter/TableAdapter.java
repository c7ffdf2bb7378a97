package com.selrelio.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A table drawn as a list: each row a line of cells, each cell a text or a picture of its own
 * width and height.
 */
public class TableAdapter extends BaseAdapter {
	private Context context;
	private List<TableRow> table;

	public TableAdapter(Context context, List<TableRow> table) {
		this.context = context;
		this.table = table;
	}

	@Override
	public int getCount() {
		return table.size();
	}

	@Override
	public Object getItem(int position) {
		return table.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		for (TableCell cell : table.get(position).cells) {
			View view;
			if (cell.type == TableCell.STRING) {
				TextView text = new TextView(context);
				text.setText(String.valueOf(cell.value));
				text.setGravity(Gravity.CENTER);
				view = text;
			} else {
				ImageView image = new ImageView(context);
				image.setImageResource((Integer) cell.value);
				view = image;
			}
			row.addView(view, new LinearLayout.LayoutParams(cell.width, cell.height));
		}
		return row;
	}

	public static class TableRow {
		private TableCell[] cells;

		public TableRow(TableCell[] cells) {
			this.cells = cells;
		}
	}

	/**
	 * A text (type STRING) or a drawable id (type IMAGE); width and height are layout sizes, so
	 * -1 fills and -2 wraps.
	 */
	public static class TableCell {
		public static final int STRING = 0;
		public static final int IMAGE = 1;
		public Object value;
		public int width;
		public int height;
		private int type;

		public TableCell(Object value, int width, int height, int type) {
			this.value = value;
			this.width = width;
			this.height = height;
			this.type = type;
		}
	}
}
