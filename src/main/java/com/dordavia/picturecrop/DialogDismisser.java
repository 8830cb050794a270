/*
 * Runnable that DialogTask posts once its work ends: it stops lifecycle forwarding to that task,
 * then dismisses the dialog only while it still has a window.
 */
package com.dordavia.picturecrop;

final class DialogDismisser implements Runnable {
    final DialogTask owner;

    DialogDismisser(DialogTask owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.activity.listeners.remove(owner);
        if (owner.dialog.getWindow() != null) {
            owner.dialog.dismiss();
        }
    }
}
