/*
 * Restores the unlock hint text and its normal colour after a wrong password.
 * PasswordCheckListener posts it one second later, and it reaches the views through that
 * listener's activity.
 */
package com.dordavia.iface.activity;

import com.dordavia.iface.R;

final class ResetHintRunnable implements Runnable
{
    final PasswordCheckListener owner;

    ResetHintRunnable(PasswordCheckListener passwordchecklistener)
    {
        owner = passwordchecklistener;
    }
    
    @Override
    public void run() {
        owner.activity.tipView.setText(owner.activity.context.getResources().getString(R.string.string_drawunlockpsw));
        owner.activity.tipView.setTextColor(owner.activity.context.getResources().getColor(R.color.ticolor));

    }
}
