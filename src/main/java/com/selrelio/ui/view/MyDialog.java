package com.selrelio.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.jaldelix.bbtdoctor.R;

/**
 * A one-button action dialog (collect, copy, delete…); the caller sets the button's text and click.
 */
public class MyDialog extends Dialog
{
    public Button dialog_btn;

    public MyDialog(Context context, int theme)
    {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_my);
        dialog_btn = (Button) this.findViewById(R.id.dialog_btn);
    }
}
