/*
 * When run, toggles the soft keyboard for the stored EditText, so whether the keyboard ends up
 * shown depends on its state at that moment.
 */
package com.dordavia.iface.activity;

import android.widget.EditText;

import com.dordavia.util.AppUtils;

final class ShowKeyboardRunnable implements Runnable
{
    final EditText inputText;
    final FamilyVerifyActivity	activity;

    ShowKeyboardRunnable(FamilyVerifyActivity familyverifyactivity, EditText edittext)  {
    	activity = familyverifyactivity;
        inputText = edittext;
    }
    
    @Override
    public void run()
    {
        AppUtils.toggleSoftInput(inputText);
    }

}
