/*
 * Inflates dialog_addcardno and exposes its title, content and two buttons as public fields so the
 * caller can set text and listeners; the fields stay null until onCreate runs on the dialog's
 * first show.
 */
package com.selrelio.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;

public class AddCardNoDialog extends Dialog {
	public TextView tv_title;
	public TextView tv_content;
	public Button btn_go2;
	public Button btn_cancel;

	Context context;

	public AddCardNoDialog(Context context) {
		super(context);
		this.context = context;
	}

	public AddCardNoDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_addcardno);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		btn_go2 = (Button) this.findViewById(R.id.btn_go2);
		// The cancel button is bound from the id btn_cancel2, not btn_cancel.
		btn_cancel = (Button) this.findViewById(R.id.btn_cancel2);
		tv_content=(TextView)this.findViewById(R.id.tv_content);
	}
}
