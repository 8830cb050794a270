/*
 * Shows a message dialog chosen by the msg_type extra, built in onResume from the intent's content
 * and slave MAC; type 4 is titled with the matching socket's name.
 */
package com.dordavia.iface.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dordavia.database.SocketDao;
import com.dordavia.iface.model.SocketModel;
import com.dordavia.util.MessageDialog;

public class DialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		int type = getIntent().getIntExtra("msg_type", -1);
		String content = getIntent().getStringExtra("content");
		String sMac = getIntent().getStringExtra("slavermac");
		String name = "";
		// The name stays empty when no socket matches the MAC.
		SocketModel model = SocketDao.findByMac(this, sMac);
		if (model != null) {
			name = model.name;
		}
		if (type != -1) {
			// Only types 4, 6 and 7 show a dialog; any other value, or a missing extra (-1), shows
			// nothing.
			switch (type) {
			case 4:
				MessageDialog.showTitledTip(this, name, content,
						new DialogFinishListener(this));
				break;
			case 6:
				MessageDialog.showTitledTip(this, content, new DialogDismissCallback(this));
				break;
			case 7:
				MessageDialog.showTitledTip(this, content, new DialogCancelCallback(this));
				break;
			}
		}
		super.onResume();
	}

}
