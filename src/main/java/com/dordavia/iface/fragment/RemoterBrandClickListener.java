/*
 * Handles a brand tap in the expandable brand list: it takes the chosen brand model, picks the
 * next remote-control fragment and a type code from the host fragment's deviceType, stores both in
 * a Bundle under BrandsModel and type, and asks the host to show that fragment.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.dordavia.iface.model._BrandsModel;

final class RemoterBrandClickListener implements ExpandableListView.OnChildClickListener {
    RemoterBrandClickListener(AddDeviceRemoterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        _BrandsModel brandsModel;
        // 102 is the default type, kept for deviceType 1 and for any value that matches no branch
        // below.
        int type = 102;
        // Group 1 reads from allBrands and every other group from hotBrands. childPosition
        // indexes the chosen list.
        if (groupPosition == 1) {
            brandsModel = (_BrandsModel) fragment.brandAdapter.allBrands.get(childPosition);
        } else {
            brandsModel = (_BrandsModel) fragment.brandAdapter.hotBrands.get(childPosition);
        }
        // For example, deviceType 4 selects DeviceDetailDVDRemoterFragment with type 105; values 7
        // and 9 both select the IPTV fragment with type 150.
        if (fragment.deviceType == 1) {
            fragment.nextFragment = new DeviceDetailACRemoterFragment();
        } else if (fragment.deviceType == 2) {
            fragment.nextFragment = new DeviceDetailTVRemoterFragment();
            type = 101;
        } else if (fragment.deviceType == 3) {
            fragment.nextFragment = new DeviceDetailSTBRemoterFragment();
            type = 103;
        } else if (fragment.deviceType == 4) {
            fragment.nextFragment = new DeviceDetailDVDRemoterFragment();
            type = 105;
        } else if (fragment.deviceType == 5) {
            fragment.nextFragment = new DeviceDetailFANRemoterFragment();
            type = 104;
        } else if (fragment.deviceType == 6) {
            type = 106;
            fragment.nextFragment = new DeviceDetailACLRemoterFragment();
        } else if (fragment.deviceType == 7) {
            fragment.nextFragment = new DeviceDetailIPTVRemoterFragment();
            type = 150;
        } else if (fragment.deviceType == 8) {
            type = 151;
            fragment.nextFragment = new DeviceDetailMIRemoterFragment();
        } else if (fragment.deviceType == 9) {
            fragment.nextFragment = new DeviceDetailIPTVRemoterFragment();
            type = 150;
        }
        Bundle bundle = new Bundle();
        // putSerializable accepts the brand model because _BrandsModel is Serializable, so the
        // next fragment gets it back by the same key.
        bundle.putSerializable("BrandsModel", brandsModel);
        new StringBuilder("列表实体").append(brandsModel);
        bundle.putInt("type", type);
        // nextFragment is only replaced for deviceType 1 to 9; for any other value it keeps what
        // the host fragment already held, which must not be null here.
        fragment.nextFragment.setArguments(bundle);
        fragment.showNextFragment();
        // Returning false leaves the child click reported as not handled by this listener.
        return false;
    }

    final AddDeviceRemoterListFragment fragment;
}
