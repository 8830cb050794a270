/*
 * Handles the update-check reply for the about screen. The tip title holds a JSON object: its App
 * value becomes the fragment's updateVersion, and its Hardware value is saved to DevicePrefs. If
 * an update model exists, # in its Info becomes a line break. The installed version code then
 * decides whether the current version or the new one is shown, with the isNewVersion flag stored
 * to match.
 */
package com.dordavia.iface.fragment;

import com.dordavia.iface.model.UpdateVersionModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.ErrorTip;
import com.dordavia.util.SuccessListener;

import org.json.JSONException;
import org.json.JSONObject;

final class MainAboutUpdateCallback implements SuccessListener {
	final MainAboutFragment fragment;
	
	MainAboutUpdateCallback(MainAboutFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSucceeded(String response, ErrorTip tip) {
		// With no activity there is nothing to save or show, so the reply is dropped.
		if (fragment.mActivity == null)
			return;
		if (tip.enabled) {
			if (!AppUtils.isEmpty(tip.tipTitle)) {
				String hardwareVersion = null;
				JSONObject obj = null;
	    		try {
					obj = new JSONObject(tip.tipTitle);
					fragment.updateVersion = UpdateVersionModel.getModel(obj.getString("App"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		// Hardware is read in its own try, so a missing App key still lets it be saved.
	    		// hardwareVersion stays null if the title is not valid JSON.
	    		try {
	    			if (obj != null)
	    				hardwareVersion = obj.getString("Hardware");
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		DevicePrefs.saveHardwareInfo(fragment.mActivity, hardwareVersion);
	    		// If App parsing failed, updateVersion keeps whatever value it already held.
	    		if (fragment.updateVersion != null) {
					int accurrentVer = AppUtils.getVersionCode(fragment.mActivity);
					fragment.updateVersion.Info = fragment.updateVersion.Info.replace("#", "\n");
					// E.g. installed code 12 against VerCode 12 counts as current, while 11
					// against 12 shows the new version.
					if (accurrentVer >= fragment.updateVersion.VerCode) {
						AppUtils.putBoolean(fragment.mActivity, "isNewVersion", true);
						MainAboutFragment.showCurrentVersion(fragment);
					} else {
						AppUtils.putBoolean(fragment.mActivity, "isNewVersion", false);
						MainAboutFragment.showNewVersion(fragment, fragment.updateVersion.VerName);
					}
	    		}
			}
		}
	}
}
