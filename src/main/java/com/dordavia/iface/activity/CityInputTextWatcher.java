/*
 * Cleans up the text typed into the city search box. onTextChanged records the raw text.
 * afterTextChanged then writes back AppUtils.filterText's result, but only when that result is
 * non-empty and differs from the raw text, so a filter result of nothing leaves the box unchanged.
 */
package com.dordavia.iface.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dordavia.util.AppUtils;

final class CityInputTextWatcher implements TextWatcher
{
    final LocationCityActivity	activity;
    private String lastText;	

    CityInputTextWatcher(LocationCityActivity locationcityactivity) {
    	activity = locationcityactivity;
    }
    
    @Override
    public void afterTextChanged(Editable editable) {
        // activity.searchWatcher is detached while setText runs and re-added afterwards, so the
        // rewrite cannot trigger that watcher and start a loop of edits.
        activity.searchEdit.removeTextChangedListener(activity.searchWatcher);
        if (!TextUtils.isEmpty(lastText)) {
            String chineseText = AppUtils.filterText(lastText);
            if (!TextUtils.isEmpty(chineseText) && !chineseText.equals(lastText)) {
                activity.searchEdit.setText(chineseText);
                activity.searchEdit.setSelection(chineseText.length());
            }
        }
        activity.searchEdit.addTextChangedListener(activity.searchWatcher);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        lastText = s.toString();

    }
}
