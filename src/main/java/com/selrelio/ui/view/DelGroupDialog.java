package com.selrelio.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.jaldelix.bbtdoctor.R;

/**
 * Asks to confirm deleting a group.
 */
public class DelGroupDialog extends Dialog
{
    public Button btn_confirm;
    public Button btn_cancel;

    public DelGroupDialog(Context context, int theme)
    {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_delgroup);
        btn_confirm = (Button) this.findViewById(R.id.btn_confirm);
        btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
    }
}
