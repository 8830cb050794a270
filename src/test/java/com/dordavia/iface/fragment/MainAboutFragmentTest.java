package com.dordavia.iface.fragment;

import static com.dordavia.iface.fragment.MainDrawPasswordFragmentTest.openDrawerItem;
import static com.dordavia.iface.fragment.UserLoginFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dordavia.Start;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.MainActivity;
import com.dordavia.stub.CloudServer;
import com.dordavia.util.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 39: About (version, update check, share, terms) and the FAQ list, from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainAboutFragmentTest {
    CloudServer cloud;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        cloud = Start.startStandIns(); // publishes the installed version, 1.0 (code 1)
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Closes any loading dialog still showing, so the next test does not start with one.
        LoadingDialog.dismissAll();
        cloud.stop();
    }

    /**
     * Reads the About page's version label, which changes once the version check answers.
     */
    String version() {
        return ((TextView) activity.findViewById(R.id.TxtVersion)).getText().toString();
    }

    @Test
    public void aboutShowsTheLatestVersionSharesAndOpensTerms() throws Exception {
        openDrawerItem(activity, 18);
        // Polls until the check comes back. An equal version shows string_new in place of a
        // number.
        waitFor(() -> version().equals(activity.getString(R.string.string_new)));
        assertEquals(activity.getString(R.string.string_new), version());
        activity.findViewById(R.id.CheckUpdate).performClick();
        // The check's result dialog may not exist yet, so all three conditions are tested in each
        // poll.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null
                && activity.getString(R.string.string_isnew).equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString()));
        assertEquals(activity.getString(R.string.string_isnew), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        activity.findViewById(R.id.BtnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Keeps taps more than 500 ms apart, as the app drops closer ones.
        Thread.sleep(600);
        activity.findViewById(R.id.txtHide).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MainClauseFragment);
        assertTrue(((TextView) activity.findViewById(R.id.txt_lic)).getText().length() > 0);
    }

    @Test
    public void aNewerReleaseIsOfferedForUpdate() throws Exception {
        // Version code 2 is above the installed 1, so 1.1 counts as newer. The release notes are
        // joined with '#'.
        cloud.publish("App", "1.1", 2, "修复问题#提升速度", new byte[0]);
        openDrawerItem(activity, 18);
        waitFor(() -> version().startsWith(activity.getString(R.string.string_hasNew)));
        assertEquals(activity.getString(R.string.string_hasNew) + "1.1", version());
        activity.findViewById(R.id.CheckUpdate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
        // The dialog shows the notes split into lines at each '#'.
        assertTrue(text, text.contains("1.1") && text.endsWith("修复问题\n提升速度"));
    }

    @Test
    public void faqListsTheQuestionsOpen() throws Exception {
        openDrawerItem(activity, 23);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.listView_problems);
        // Three FAQ groups are expected, with the first already expanded.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));
    }
}
