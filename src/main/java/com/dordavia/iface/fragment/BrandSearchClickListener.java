/*
 * Runs an explicit brand search when tapped. An empty search box shows a prompt toast instead of
 * filtering.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.AppUtils;

final class BrandSearchClickListener implements View.OnClickListener {
    final AddDeviceRemoterSearchFragment fragment;

    BrandSearchClickListener(AddDeviceRemoterSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils.isEmpty(this.fragment.searchEdit.getText().toString())) {
            AppUtils.showToast(this.fragment.mActivity, "请输入品牌");
        } else {
            // Passes true for the explicit search. The as-you-type watcher passes false for the
            // same filter call.
            AddDeviceRemoterSearchFragment.filterBrands(this.fragment, this.fragment.searchEdit.getText().toString(), true);
        }
    }
}
