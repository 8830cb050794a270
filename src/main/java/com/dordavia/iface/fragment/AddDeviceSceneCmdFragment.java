/*
 * Lets the user pick a device as the target of a scene command. onActivityCreated takes an
 * existing SceneCmdModel from "cmdModel" or starts a new one, then lists the devices from
 * SocketDao.listBaseType2. Tapping a device of type 0 to 6 opens a popup whose binder receives the
 * row position. saveSceneCmd then fills the model from the device at that position, inserts it or
 * updates it according to isNew, and reports back to the listener.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.database.SceneCmdDao;
import com.dordavia.database.SocketDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.SceneCmdModel;
import com.dordavia.iface.model.SocketModel;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.FloatPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddDeviceSceneCmdFragment extends BaseFragment implements OnItemClickListener {
	private final String tag = "AddDeviceSceneCmdFragment";

	private ListView deviceList;
	
	/**
	 * Holds the devices in the same order as the list rows, so a row position indexes both.
	 */
	List sockets;
	SceneCmdModel sceneCmd;
	/**
	 * True only when no "cmdModel" argument was supplied; it decides between insert and update.
	 */
	boolean isNew;
	FloatPopup popupMenu;
	
    private View rootView;

    /**
     * Copies the device's mac and name and the chosen command into the model, then sets the
     * interval to 1000, the master id from DevicePrefs and an empty titleKey. After the database
     * write it reports 22 and 1 to the listener.
     */
    static void saveSceneCmd(AddDeviceSceneCmdFragment fragment, int position, boolean cmd) {
        SocketModel socket = (SocketModel) fragment.sockets.get(position);
        fragment.sceneCmd.mac = socket.mac;
        fragment.sceneCmd.name = socket.name;
        fragment.sceneCmd.cmd = cmd;
        fragment.sceneCmd.Interval = 1000;
        fragment.sceneCmd.masterID = DevicePrefs.getMasterMacUpper(fragment.mActivity);
        fragment.sceneCmd.titleKey = "";
        if (fragment.isNew) {
            SceneCmdDao.insert(fragment.mActivity, fragment.sceneCmd);
        } else {
            SceneCmdDao.update(fragment.mActivity, fragment.sceneCmd);
        }
        fragment.mListener.onPositionChanged(22, 1);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_add_device_scene_cmd,
        		container, false);
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    	TitleBar.showTitleBar(mActivity, rootView, R.string.string_exeCmd);
    	
        if (mArguments != null) {
			sceneCmd = (SceneCmdModel)mArguments.getSerializable("cmdModel");
        }
        // For a new command, num defaults to 0 and sceneID to -1 when the arguments lack them.
        // Without any arguments both keep the model's own defaults.
        if (null == sceneCmd) {
    		isNew = true;
    		sceneCmd = new SceneCmdModel();
    		if (mArguments != null) {
	    		sceneCmd.num = mArguments.getInt("num", 0);
	    		sceneCmd.sceneID = mArguments.getInt("sceneID", -1);
    		}
    	}
        
        deviceList = (ListView) rootView.findViewById(R.id.deviceList);
        List sorced = new ArrayList();
        sockets = SocketDao.listBaseType2(mActivity);
        // With no devices no adapter is set and the list stays empty, but the click listener is
        // still attached.
        if (sockets.size() != 0) {
        	for (SocketModel s : (List<SocketModel>) sockets) {
        		// The keys "text", "img" and "type" map in order to the name, icon and type views
        		// of item_slave_device.
        		HashMap m2 = new HashMap();
        		m2.put("text", s.name);
        		m2.put("img", s.getIcon());
        		m2.put("type", s.getTypeStr(true));
        		sorced.add(m2);
			}

        	SimpleAdapter adapter = new SimpleAdapter(
        			mActivity,
					sorced,
					R.layout.item_slave_device,
					new String[] { "text", "img", "type" },
					new int[] { R.id.slave_name, R.id.slave_icon, R.id.slave_type }
        	);
        	deviceList.setAdapter(adapter);
        	
        }

        deviceList.setOnItemClickListener(this);
    }
	
    @Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
    	SocketModel socket = (SocketModel) sockets.get(position);
    	
        // Only device types 0 to 6 get the popup; a tap on any other type does nothing.
        switch (socket.type) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        	// The popup is built on each click, so its buttons act on the device clicked.
	        	popupMenu = new FloatPopup(LayoutInflater.from(mActivity),
						R.layout.popup_scene_plugoption,
						new PopupButtonBinder(this, position),
						null);
			if (popupMenu != null) {
				popupMenu.show(mActivity, view, true);
			}
        	break;
        	
        default:
        	break;
        }
    }
}
