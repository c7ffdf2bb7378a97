package com.selrelio.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.jaldelix.bbtdoctor.R;

/**
 * Tells why the cardholder must be the account's own name; btn_know closes it.
 */
public class CautionDialog extends Dialog
{
    public Button btn_know;

    public CautionDialog(Context context, int theme)
    {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_caution);
        btn_know = (Button) this.findViewById(R.id.btn_know);
    }
}
