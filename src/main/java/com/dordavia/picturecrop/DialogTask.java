/*
 * Runs a task while a progress dialog is visible and keeps that dialog in step with the activity.
 * The constructor registers the object as a lifecycle listener, so onStart shows the dialog,
 * onStop hides it and onDestroy dismisses it. run executes the task on whichever thread calls it.
 */
package com.dordavia.picturecrop;

import android.app.ProgressDialog;
import android.os.Handler;

final class DialogTask extends LifecycleAdapter implements Runnable {
    private final Runnable dismissTask = new DialogDismisser(this);
    final ListenerActivity activity;
    final ProgressDialog dialog;
    private final Runnable task;
    private final Handler handler;

    public DialogTask(ListenerActivity activity, Runnable task, ProgressDialog dialog,
                      Handler handler) {
        this.activity = activity;
        this.dialog = dialog;
        this.task = task;
        if (!activity.listeners.contains(this)) {
            activity.listeners.add(this);
        }
        this.handler = handler;
    }

    public final void onDestroy() {
        // Drops a still-pending dismiss so it cannot run after the activity is destroyed.
        handler.removeCallbacks(dismissTask);
        dialog.dismiss();
    }

    public final void onStart() {
        dialog.show();
    }

    public final void onStop() {
        dialog.hide();
    }

    public final void run() {
        try {
            task.run();
        } finally {
            // Posted in finally, so the dialog closes and the listener is removed even when the
            // task throws; the exception still propagates.
            handler.post(dismissTask);
        }
    }
}
