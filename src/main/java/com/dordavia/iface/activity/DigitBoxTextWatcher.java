/*
 * Copies the verification code being typed into three single-character boxes on
 * FamilyVerifyActivity after every edit. Character i of the text goes to box i, and boxes beyond
 * the text length are blanked.
 */
package com.dordavia.iface.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class DigitBoxTextWatcher implements TextWatcher
{
    final FamilyVerifyActivity	activity;

    DigitBoxTextWatcher(FamilyVerifyActivity familyverifyactivity) {
    	activity = familyverifyactivity;
    }
    
    @Override
    public void afterTextChanged(Editable editable) {
    	
        if(editable.length() == 3){
        	activity.tipOne.setText(editable.subSequence(0, 1));
        	activity.tipTwo.setText(editable.subSequence(1, 2));
        	activity.tipThree.setText(editable.subSequence(2, 3));
        }
        else if(editable.length() == 2){
        	activity.tipOne.setText(editable.subSequence(0, 1));
        	activity.tipTwo.setText(editable.subSequence(1, 2));
        	activity.tipThree.setText("");
        }
        else if(editable.length() == 1){
        	activity.tipOne.setText(editable.subSequence(0, 1));
        	activity.tipTwo.setText("");
        	activity.tipThree.setText("");
        }
        else{
        	activity.tipOne.setText("");
        	activity.tipTwo.setText("");
        	activity.tipThree.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
