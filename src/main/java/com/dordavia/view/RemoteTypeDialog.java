/*
 * List dialog offering four remote panel types. Each is a ListItem built from a number, a short
 * code and a label string. The title text is set only after the base constructor has inflated the
 * layout.
 */
package com.dordavia.view;

import android.content.Context;
import android.widget.TextView;

import com.dordavia.iface.R;

import java.util.List;

public final class RemoteTypeDialog extends BaseListDialog
{
    String title;
    private TextView titleView2;

    public RemoteTypeDialog(Context context)
    {
        super(context);
        title = "";
        titleView2 = (TextView)findViewById(R.id.txt_title);
        titleView2.setText("\u8BF7\u9009\u62E9\u9065\u63A7\u5668\u9762\u677F");
    }

    protected final void populateItems(List list)
    {
        // The items are added in order 0 to 3, so the index reported to the listener equals each
        // item's number.
        list.add(new ListItem(0, "ac", "\u7A7A\u8C03"));
        list.add(new ListItem(1, "tv", "\u7535\u89C6\u673A"));
        list.add(new ListItem(2, "stb", "\u673A\u9876\u76D2"));
        list.add(new ListItem(3, "iptv", "IPTV"));
    }
}
