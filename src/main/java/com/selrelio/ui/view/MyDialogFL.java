package com.selrelio.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldelix.bbtdoctor.R;

/**
 * A titled list to pick a category from; the caller fills the title and the list.
 */
public class MyDialogFL extends Dialog
{
    public TextView tv_title;
    public ListView listview_fl;

    public MyDialogFL(Context context, int theme)
    {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_fl);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        listview_fl = (ListView) this.findViewById(R.id.listview_fl);
    }
}
