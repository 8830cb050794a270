/*
 * Moves a city list to the section for a letter picked from the index bar, after hiding the
 * keyboard. When the search list is visible, it scans searchAdapter.cities for the first entry
 * whose sort letter, upper-cased, equals the picked letter. Otherwise it asks the grouped adapter
 * for that section's position.
 */
package com.dordavia.iface.activity;

import android.view.View;

import com.dordavia.adapter.CityListAdapter;
import com.dordavia.iface.model.CityCodeModel;
import com.dordavia.util.AppUtils;
import com.dordavia.view.SectionIndexListener;

final class CityLetterSelectListener implements SectionIndexListener
{
    final LocationCityActivity	activity;

    CityLetterSelectListener(LocationCityActivity locationcityactivity){
    	activity = locationcityactivity;
    }
    
    @Override
    public void onLetterSelected(String letter) {
        AppUtils.hideSoftInput(activity.context, activity.searchEdit);
        
        if (activity.searchListView.getVisibility() == View.VISIBLE) {
            CityListAdapter listAdapter = activity.searchAdapter;
            char section = letter.charAt(0);
            // the search stops at the first entry without sort letters
            int position = -1;
            // Example: with entries whose sort letters are "a" and "b", picking "B" matches index
            // 1 and selects it. When nothing matches, position stays -1 and the list does not
            // move.
            for (int i = 0; i < listAdapter.cities.size(); i++) {
                String sortLetters = ((CityCodeModel) listAdapter.cities.get(i)).SortLetters1;
                if (AppUtils.isEmpty(sortLetters)) {
                    break;
                }
                if (sortLetters.toUpperCase().charAt(0) == section) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                activity.searchListView.setSelection(position);
            }
            
        } else {
            int position = activity.cityAdapter.getPositionForSection(letter.charAt(0));
            if (position != -1) {
                // Positions are children of group 1. When no section is found, the star symbol
                // selects group 0 instead.
                activity.cityListView.setSelectedChild(1, position, true);
            } else if (letter.equals("☆")) {
                activity.cityListView.setSelectedGroup(0);
            }
        }

    }
}
