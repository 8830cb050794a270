/*
 * On click, checks the typed code: the trimmed input must equal errcode, which was given at
 * construction. A mismatch shows an error toast and does nothing else; a match calls joinFamily
 * with an empty first argument and the code.
 */
package com.dordavia.iface.activity;

import android.view.View;
import android.widget.EditText;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;

final class VerifyCodeClickListener implements View.OnClickListener
{
    final FamilyVerifyActivity	activity;
    final EditText inputText;
    final String errcode;
    
    VerifyCodeClickListener(FamilyVerifyActivity familyverifyactivity, EditText edittext, String s)  {
    	activity = familyverifyactivity;
        inputText = edittext;
        errcode = s;
    }
    @Override
    public void onClick(View v)
    {
        
        String code = inputText.getText().toString().trim();
        if (!code.equals(errcode)) {
            AppUtils.showToast(activity,
                    R.string.string_verifyCodeError);
        }
        else
            activity.joinFamily("", code);
    }

}
