/*
 * Inflates dialog_taba and exposes two text views, a linear layout and an image view as public
 * fields for the caller to fill and wire up. They are bound in onCreate on the dialog's first show
 * and are null before that; this class attaches no listeners or content itself.
 */
package com.selrelio.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;

public class TabADialog extends Dialog
{

    Context context;

    public TextView tv_up2;
    public TextView tv_middle;
    public LinearLayout ll_bb;
    public ImageView iv_right;


    public TabADialog(Context context)
    {
        super(context);
        this.context = context;
    }

    public TabADialog(Context context, int theme)
    {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_taba);
        tv_up2 = (TextView) this.findViewById(R.id.tv_up2);
        tv_middle=(TextView)this.findViewById(R.id.tv_middle);
        ll_bb=(LinearLayout)this.findViewById(R.id.ll_bb);
        iv_right=(ImageView)this.findViewById(R.id.iv_right);
    }



}
