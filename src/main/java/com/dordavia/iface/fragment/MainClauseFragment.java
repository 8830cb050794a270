/*
 * Shows the license page. It inflates its layout, sets the title bar to string_clause and fills
 * the txt_lic view with the lic.txt asset, read through AppUtils. MainAboutFragment pushes this
 * page over the main content.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;

public class MainClauseFragment extends BaseFragment {
    private final String tag = "MainClauseFragment";
    private View contentView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater
                .inflate(R.layout.fragment_lic_, container, false);
        contentView.setOnTouchListener(this);
        return contentView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TitleBar.showTitleBar(mActivity, contentView, R.string.string_clause);
        TextView temp = (TextView) contentView.findViewById(R.id.txt_lic);
        // The whole asset text is set at once, after the view exists in onActivityCreated.
        temp.setText(AppUtils.readAssetText(mActivity, "lic.txt"));
    }


}
