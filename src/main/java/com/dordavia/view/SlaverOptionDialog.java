/*
 * Builds its layout in code: a title from the model's name, up to three way buttons with ids 1 to
 * 3, then a cancel button with no id set. The window is pinned to the bottom at full width. Any
 * click closes the dialog first, then the button's id picks the listener call.
 */
package com.dordavia.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.iface.model.SlaverModel;

/**
 * Bottom, full-width dialog that asks which way of a multi-way switch to use: one button per way
 * (the model's tag), then cancel.
 */
public final class SlaverOptionDialog extends Dialog implements View.OnClickListener {
    private static final String[] WAYS = { "第一路", "第二路", "第三路" };
    private final OnOptionSelectedListener listener;

    public SlaverOptionDialog(Activity activity, SlaverModel model, OnOptionSelectedListener listener) {
        super(activity, R.style.nfc_more_switch_style);
        this.listener = listener;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        TextView title = new TextView(activity);
        title.setText(model.name);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);
        // model.tag sets how many ways are offered, capped at three; a tag of 0 or less leaves
        // only the cancel button.
        for (int i = 0; i < Math.min(model.tag, WAYS.length); i++) {
            Button option = new Button(activity);
            // Ids start at 1 to match the cases in onClick; the cancel button keeps the default id
            // and so matches no case.
            option.setId(i + 1);
            option.setText(WAYS[i]);
            option.setOnClickListener(this);
            layout.addView(option);
        }
        Button cancel = new Button(activity);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(this);
        layout.addView(cancel);
        setContentView(layout);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View view) {
        // Every button dismisses the dialog, cancel included, which then matches none of the cases
        // below.
        dismiss();
        switch (view.getId()) {
        case 1:
            listener.onFirstOption();
            break;
        case 2:
            listener.onSecondOption();
            break;
        case 3:
            listener.onThirdOption();
            break;
        }
    }
}
