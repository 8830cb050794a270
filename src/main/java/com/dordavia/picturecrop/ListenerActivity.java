/*
 * Activity that passes its start, stop and destroy callbacks to each registered listener in list
 * order, after the superclass call.
 */
package com.dordavia.picturecrop;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public class ListenerActivity extends Activity {
    /**
     * DialogTask adds itself here on construction, and DialogDismisser removes it once the task
     * ends, which stops further callbacks to it.
     */
    final ArrayList<LifecycleListener> listeners = new ArrayList<LifecycleListener>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        for (LifecycleListener l : listeners) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        for (LifecycleListener l : listeners) {
            l.onDestroy();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        for (LifecycleListener l : listeners) {
            l.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        for (LifecycleListener l : listeners) {
            l.onStop();
        }
    }
}
