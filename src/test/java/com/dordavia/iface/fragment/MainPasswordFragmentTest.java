/*
 * Adds a password page to a bare host activity and removes it again. Both transactions run at
 * once, so its lifecycle methods run in full. The host records every position the page reports
 * through PositionListener.
 */
package com.dordavia.iface.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dordavia.common.PositionListener;
import com.dordavia.iface.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page's real lifecycle methods run: onCreate, onActivityCreated, onResume (no lock stored: no change-lock row), detach clears mActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainPasswordFragmentTest {

    /**
     * The page reports positions to its activity as a PositionListener. Only x is kept.
     */
    public static class Host extends FragmentActivity implements PositionListener {
        final List<Integer> positions = new ArrayList<Integer>();

        public void onPositionChanged(int x, int y) {
            positions.add(x);
        }
    }

    @Test
    public void lifecycleRefreshesTheLockRow() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MainPasswordFragment page = new MainPasswordFragment();
        FragmentManager manager = host.getSupportFragmentManager();
        manager.beginTransaction().add(android.R.id.content, page).commit();
        // Running the transaction now calls onCreate, onActivityCreated and onResume before the
        // asserts.
        manager.executePendingTransactions();

        assertSame(manager, page.manager);
        // Exactly one position report, with x 16, is expected during setup.
        assertEquals(Arrays.asList(16), host.positions);
        assertEquals(View.GONE, host.findViewById(R.id.changePswWarp).getVisibility());

        manager.beginTransaction().remove(page).commit();
        manager.executePendingTransactions();
        // Removing the page detaches it, and that clears its activity field.
        assertNull(page.mActivity);
    }
}
