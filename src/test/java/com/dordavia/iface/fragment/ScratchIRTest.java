package com.dordavia.iface.fragment;

import static com.dordavia.iface.fragment.LibraryRemoterTest.idle;
import static com.dordavia.iface.fragment.LibraryRemoterTest.top;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.dordavia.Start;
import com.dordavia.database.CusRemoteDao;
import com.dordavia.database.SlaverDao;
import com.dordavia.iface.R;
import com.dordavia.iface.activity.AddDeviceActivity;
import com.dordavia.iface.activity.DeviceDetailActivity;
import com.dordavia.iface.activity.MainActivityHomeTest;
import com.dordavia.iface.model.SlaverModel;
import com.dordavia.stub.CloudServer;
import com.dordavia.stub.MasterGatewayStub;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScratchIRTest {
    static void clickables(View v, List<View> out) {
        if (v.hasOnClickListeners() && v.getId() != View.NO_ID) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickables(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void all() throws Exception {
        CloudServer cloud = Start.startStandIns();
        MasterGatewayStub master = MainActivityHomeTest.startMaster();
        Context app = RuntimeEnvironment.getApplication();
        AppUtils.copyDatabase(app);
        MainActivityHomeTest.saveMaster(app);
        DevicePrefs.setMasterLanIp(app, "127.0.0.1");
        for (int pos : new int[] {2, 4, 5}) {
            try {
                AddDeviceActivity a = Robolectric.buildActivity(AddDeviceActivity.class, new Intent(app, AddDeviceActivity.class).putExtra("type", 31)).setup().get();
                GridView grid = (GridView) a.findViewById(R.id.gridView);
                grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
                idle(400);
                Fragment f = top(a);
                if (f instanceof AddDeviceRemoterListFragment) {
                    ExpandableListView el = (ExpandableListView) f.getView().findViewById(R.id.expandableListView);
                    el.performItemClick(null, el.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
                    idle(1500);
                    f = top(a);
                }
                System.out.println("POS " + pos + " " + f.getClass().getSimpleName() + " ir=" + master.getIrCode());
                List<View> views = new ArrayList<>();
                clickables(f.getView(), views);
                for (View v : views) {
                    String name = app.getResources().getResourceEntryName(v.getId());
                    if (name.startsWith("title") || name.startsWith("left") || name.equals("btnSave") || name.contains("Pre") || name.contains("Next") || name.contains("pre") || name.contains("next")) continue;
                    String before = master.getIrCode();
                    try { v.performClick(); } catch (Throwable t) { System.out.println("  CLICK " + name + " threw " + t); }
                    idle(250);
                    if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) ShadowDialog.getLatestDialog().dismiss();
                    System.out.println("  " + name + " -> " + master.getIrCode());
                }
                View save = f.getView().findViewById(R.id.btnSave);
                if (save == null || save.getVisibility() != View.VISIBLE) save = f.getView().findViewById(R.id.title_right);
                save.performClick();
                idle(300);
                System.out.println("  saved finishing=" + a.isFinishing());
            } catch (Throwable t) {
                System.out.println("POS " + pos + " FAILED " + t);
                t.printStackTrace(System.out);
            }
        }
        for (int row : new int[] {0, 2, 3}) {
            try {
                AddDeviceActivity a = Robolectric.buildActivity(AddDeviceActivity.class, new Intent(app, AddDeviceActivity.class).putExtra("type", 31)).setup().get();
                a.findViewById(R.id.btnCustom).performClick();
                ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_house_number)).performItemClick(null, row, row);
                idle(600);
                if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) ShadowDialog.getLatestDialog().dismiss();
                Fragment f = top(a);
                List<View> views = new ArrayList<>();
                clickables(f.getView(), views);
                int n = 0;
                StringBuilder sb = new StringBuilder();
                for (View v : views) {
                    String name = app.getResources().getResourceEntryName(v.getId());
                    if (name.startsWith("title") || name.startsWith("left") || name.contains("Num") || name.contains("num")) continue;
                    if (n++ >= 3) break;
                    try { v.performClick(); } catch (Throwable t) { sb.append(" CLICK " + name + " threw " + t); }
                    idle(1600);
                    if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) ShadowDialog.getLatestDialog().dismiss();
                    sb.append(" ").append(name).append("=").append(master.getIrCode());
                }
                f.getView().findViewById(R.id.title_right).performClick();
                idle(300);
                System.out.println("CUS " + row + " " + f.getClass().getSimpleName() + sb + " finishing=" + a.isFinishing());
            } catch (Throwable t) {
                System.out.println("CUS " + row + " FAILED " + t);
                t.printStackTrace(System.out);
            }
        }
        List all = SlaverDao.loadAllSlavers(app);
        all.addAll(CusRemoteDao.toSlaverModels(CusRemoteDao.getActiveRemotes(app)));
        for (Object o : all) {
            SlaverModel s = (SlaverModel) o;
            try {
                DeviceDetailActivity d = Robolectric.buildActivity(DeviceDetailActivity.class, new Intent(app, DeviceDetailActivity.class).putExtra("slaverModel", s)).setup().get();
                idle(800);
                Fragment f = d.getSupportFragmentManager().getFragments().get(0);
                List<View> views = new ArrayList<>();
                clickables(f.getView(), views);
                StringBuilder sb = new StringBuilder();
                for (View v : views) {
                    String name = app.getResources().getResourceEntryName(v.getId());
                    if (name.startsWith("title") || name.startsWith("left")) continue;
                    try { v.performClick(); } catch (Throwable t) { sb.append(" CLICK " + name + " threw " + t); }
                    idle(250);
                    if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) ShadowDialog.getLatestDialog().dismiss();
                    sb.append(" ").append(name).append("=").append(master.getIrCode());
                }
                System.out.println("RESTORED " + s.type + " " + f.getClass().getSimpleName() + sb);
            } catch (Throwable t) {
                System.out.println("RESTORED " + s.type + " FAILED " + t);
                t.printStackTrace(System.out);
            }
        }
        master.close();
        cloud.stop();
    }
}
