package com.selrelio.ui.xlistview;

import android.content.Context;
import android.util.AttributeSet;

import me.maxwin.view.XListView;

/**
 * The chat message list: an XListView whose pull-down loads older messages.
 */
public class MsgListView extends XListView {

	public interface IXListViewListener extends XListView.IXListViewListener {
	}

	public MsgListView(Context context) {
		super(context);
	}

	public MsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
