/*
 * Handles the keyboard's search action in the city search box. An empty box shows a prompt tip;
 * otherwise the keyboard is hidden and the activity filters cities by the typed text.
 */
package com.dordavia.iface.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;

final class CitySearchEditorListener implements  TextView.OnEditorActionListener
{
    final LocationCityActivity	activity;
    final EditText searchEdit;
    
    CitySearchEditorListener(LocationCityActivity locationcityactivity, EditText edittext) {
    	activity = locationcityactivity;
        searchEdit = edittext;
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if(actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            if(AppUtils.isEmpty(searchEdit.getText().toString())){
                AppUtils.showInputTip(activity.context, searchEdit, R.string.string_inputTheKeyWord);
            }
            else{
                AppUtils.hideSoftInput(activity.context, searchEdit);
                activity.filterCities(searchEdit.getText().toString());
            }
        }
        
        // Returning false leaves the action unconsumed, so the editor still runs its default
        // handling for this action and for every other action id.
        return false;
    }
}
