/*
 * Shows a list dialog pinned to the bottom of the screen at full width, whose rows come from the
 * subclass's populateItems. The constructor fills the items list before it builds the adapter, so
 * subclasses must add their entries there. Tapping a row reports the row's index to listener, if
 * one is set, and then dismisses the dialog. The cancel button only dismisses.
 */
package com.dordavia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavia.adapter.ItemListAdapter;
import com.dordavia.iface.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListDialog extends Dialog implements android.widget.AdapterView.OnItemClickListener
{
	private ListView listView;
	public OnDialogItemSelectedListener listener;
	/**
	 * Row data shared with the ItemListAdapter, so a row's index in the list equals its position
	 * in this list.
	 */
	protected List items;
	private Context context;
	private Button cancelButton;
	private TextView titleView;

	public BaseListDialog(Context context1)
	{
		super(context1, R.style.nfc_more_switch_style);
		context = context1;
		setContentView(R.layout.view_base_list_dialog_selector);
		setCanceledOnTouchOutside(true);
		items = new ArrayList();
		// This runs inside the base constructor, before any subclass field initializers, so an
		// implementation must not rely on its own fields.
		populateItems(items);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		android.view.View decorView = window.getDecorView();
		// Removing the decor padding lets the MATCH_PARENT width below reach the screen edges.
		decorView.setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ((android.view.ViewGroup.LayoutParams) (params)).MATCH_PARENT;
		params.height = ((android.view.ViewGroup.LayoutParams) (params)).WRAP_CONTENT;
		window.setAttributes(params);
        listView = (ListView)findViewById(R.id.lv_house_number);
        titleView = (TextView)findViewById(R.id.txt_title);
        cancelButton = (Button)findViewById(R.id.popup_cancel);
        listView.setOnItemClickListener(this);
        listView.setAdapter(new ItemListAdapter(context, items));
        cancelButton.setOnClickListener(new BaseDialogCancelListener(this));
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		if (listener != null)
		{
			OnDialogItemSelectedListener listener1 = listener;
			Object obj = items.get(i);
			listener1.onDialogItemSelected(i);
		}
		// The dialog dismisses whether or not a listener is set.
		dismiss();

	}

	protected abstract void populateItems(List objlist);
}
