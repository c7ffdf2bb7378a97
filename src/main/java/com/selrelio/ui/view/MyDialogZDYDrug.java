/*
 * Inflates dialog_drug and exposes a drug-name input, a confirm button and a text view as public
 * fields for the caller to read and wire up. They are null until onCreate runs on first show, and
 * this class attaches no listeners to them.
 */
package com.selrelio.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;

public class MyDialogZDYDrug extends Dialog
{

    Context context;

    public EditText et_in_drugname;
    public Button btn_confirm;
    public TextView tv_adddrug;


    public MyDialogZDYDrug(Context context)
    {
        super(context);
        this.context = context;
    }

    public MyDialogZDYDrug(Context context, int theme)
    {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_drug);
        btn_confirm = (Button) this.findViewById(R.id.btn_confirm);
        et_in_drugname=(EditText)this.findViewById(R.id.et_in_drugname);


        tv_adddrug=(TextView)findViewById(R.id.tv_adddrug);

    }


}
