/*
 * Sets up the interval picker when its popup is shown. The anchor's tag supplies the scene
 * command, and a cyclic 0 to 59 wheel preselects its interval in seconds. Cancel goes to the
 * fragment's own click handler. Enter gets an EditSceneIntervalConfirmListener that saves the
 * choice.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.iface.model.SceneCmdModel;
import com.dordavia.util.FloatPopup;
import com.dordavia.util.ShowCallback;
import com.dordavia.view.NumericWheelAdapter;
import com.dordavia.view.WheelView;

final class EditSceneWheelPickerCallback implements ShowCallback {
	final EditDeviceSceneFragment fragment;
	
	EditSceneWheelPickerCallback(EditDeviceSceneFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onShown(FloatPopup pop, View anchor, View contentView) {
		SceneCmdModel model = (SceneCmdModel)anchor.getTag();
		
		WheelView second = (WheelView) contentView.findViewById(R.id.second);
		// Labels are zero-padded to two digits, e.g. 5 shows as 05.
		NumericWheelAdapter widthAdapter = new NumericWheelAdapter(0, 59, "%02d");
		second.setAdapter(widthAdapter);
		second.setCyclic(true);
		// Interval is in milliseconds, so 7000 selects item 7; integer division drops the
		// remainder, so 7500 also selects 7.
		second.setCurrentItem(model.Interval / 1000);
		second.textSize = fragment.mActivity.getResources().getDimensionPixelSize(R.dimen.time_selector);
		
		
		contentView.findViewById(R.id.btnCancel).setOnClickListener(fragment);
		contentView.findViewById(R.id.btnEnter).setOnClickListener(
				new EditSceneIntervalConfirmListener(this, model, second));
	}
}
