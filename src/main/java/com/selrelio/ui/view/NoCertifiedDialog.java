/*
 * Inflates dialog_nocertified and exposes its title and content text views and its go and cancel
 * buttons as public fields. The caller sets text and listeners only after onCreate has bound them
 * on the dialog's first show; before that they are null, and this class wires no behaviour of its
 * own.
 */
package com.selrelio.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;

public class NoCertifiedDialog extends Dialog
{
    public TextView tv_title;
    public TextView tv_content;
    public Button btn_go;
    public Button btn_cancel;
    Context context;

    public NoCertifiedDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    public NoCertifiedDialog(Context context, int theme)
    {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_nocertified);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        btn_go = (Button) this.findViewById(R.id.btn_go);
        btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
        tv_content=(TextView)this.findViewById(R.id.tv_content);
    }
}
