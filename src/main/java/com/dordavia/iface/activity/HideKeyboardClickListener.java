/*
 * Toggles the soft keyboard for the stored EditText on each click through
 * AppUtils.toggleSoftInput, so a click can either open or close the keyboard.
 */
package com.dordavia.iface.activity;

import android.view.View;
import android.widget.EditText;

import com.dordavia.util.AppUtils;

final class HideKeyboardClickListener implements View.OnClickListener
{
    final FamilyVerifyActivity	activity;
    final EditText inputText;

    HideKeyboardClickListener(FamilyVerifyActivity familyverifyactivity, EditText edittext)
    {
    	activity = familyverifyactivity;
        inputText = edittext;
    }
    
    @Override
    public void onClick(View v)
    {
        AppUtils.toggleSoftInput(inputText);
    }
}
