/*
 * Changes the password of a door-access controller over a socket and shows the outcome. onClick
 * checks the old and new password fields in order and stops at the first failure. When all checks
 * pass, it broadcasts a gate disconnect and shows a warning dialog whose listener receives this
 * fragment. connect() runs the SocketClient on a new thread, sendChangePassword() queues the
 * packet, checkResponse() reads the reply code and showSuccess() replaces the form with the result
 * view. Teardown clears the handler and stops the socket, and once success has been shown,
 * onDestroyView() also broadcasts a gate reconnect.
 */
package com.dordavia.iface.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordavia.common.BaseFragment;
import com.dordavia.common.TitleBar;
import com.dordavia.iface.R;
import com.dordavia.net.SocketClient;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.LoadingDialog;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.AppConstants;
import com.dordavia.util.FixedLengthText;

import java.util.Random;

@SuppressLint("NewApi")
public class EditDeviceGatePWDFragment extends BaseFragment implements View.OnClickListener {

	// 消息处理器
	Handler handler;
	// 设备SN、ip地址、端口号
	String deviceSn, hostIp;
	int hostPort;
	// 修改门禁控制器密码的socket
	SocketClient connectTask;
	// 视图组件
	View rootView, resultView;
	Button backButton;
	EditText oldPswEdit, newPswEdit, newPswAgainEdit;
	ViewStub resultStub;
	private Button submitButton;
	private TextView resultText;
	private View resultLine;
	// Socket status (connected), request failed, reply data
	static final int msgStatus = 120, msgFailed = 121, msgData = 122;
	private final String TAG = "EditDeviceGatePWDFragment";
	boolean canSubmit = true;
	boolean resultShown = false;

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		/* 界面 */
		rootView = inflater.inflate(R.layout.fragment_edit_device_gate_pwd,
				container, false);
		rootView.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/* 界面 */
		oldPswEdit = (EditText) rootView.findViewById(R.id.ed_oldPsw);
		newPswEdit = (EditText) rootView.findViewById(R.id.ed_newPsw);
		newPswAgainEdit = (EditText) rootView.findViewById(R.id.ed_newPswAgain);
		submitButton = (Button) rootView.findViewById(R.id.Btn_submit);
		resultText = (TextView) rootView.findViewById(R.id.tv_result);
		resultLine = (View) rootView.findViewById(R.id.view_line);
		resultStub = (ViewStub) rootView.findViewById(R.id.ViewStubResultWarp);
		// 设置监听
		submitButton.setOnClickListener(this);
		// 获取传值
		if (mArguments != null) {
			deviceSn = mArguments.getString("sn");
			hostIp = mArguments.getString("ip");
			hostPort = mArguments.getInt("port");
		}
		AppUtils.hideSoftInput(mActivity);
		// 获取语言资源类
		String[] stringArray = getResources()
				.getStringArray(R.array.editGate_more);
		TitleBar.fillTitleBarText(mActivity, rootView, stringArray[0],
				R.drawable.icon_titlebar_back, new PwdCancelClickListener(this),
				0, null);
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		if (handler != null)
			handler = null;
		// connectTask is not cleared here, so the later call in onDestroy() reaches the same
		// client a second time.
		pauseOrResumeTask();
		// The disconnect broadcast sent on submit is matched by this reconnect broadcast only when
		// showSuccess() has run.
		if (resultShown){
			AppUtils.sendBroadcast(mActivity, "ACTION_ReConnect_Gate");
		}
	}

	@Override
	public final void onResume() {
		// A new handler is built only after onDestroyView() or onDestroy() has cleared the old one, so repeated calls
		// keep the same instance.
		if (handler == null)
			handler = new Handler(new PwdResponseHandler(this));
		super.onResume();
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (handler != null)
			handler = null;
		pauseOrResumeTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击确定设置密码
		case R.id.Btn_submit:
			if (AppUtils.isEmpty(oldPswEdit.getText().toString()
					.trim())) {
				AppUtils.showInputError(mActivity, oldPswEdit,
						R.string.string_inputOldPsw);
				return;
			}
			// Lengths are measured after trimming, so " 123 " counts as 3 characters and is
			// rejected.
			if (oldPswEdit.getText().toString().trim().length() < 4) {
				AppUtils.showInputError(mActivity, oldPswEdit,
						R.string.string_pswLengthless4);
				return;
			}
			if (AppUtils.isEmpty(newPswEdit.getText().toString().trim())) {
				AppUtils.showInputError(mActivity, newPswEdit,
						R.string.string_inputnewpsw);
				return;
			}
			if (newPswEdit.getText().toString().trim().length() < 4) {
				AppUtils.showInputError(mActivity, newPswEdit,
						R.string.string_pswLengthless4);
				return;
			}
			if (!AppUtils.isValidPassword(newPswEdit.getText()
					.toString().trim())) {
				AppUtils.showInputError(mActivity, newPswAgainEdit,
						R.string.string_pswFormatError);
				return;
			}
			// Both fields are trimmed before comparing, so "1234" and "1234 " count as equal.
			if (!newPswEdit.getText().toString().trim()
					.equals(newPswAgainEdit.getText().toString().trim())) {
				AppUtils.showInputError(mActivity, newPswAgainEdit,
						R.string.string_newpswNotTheSame);
				return;
			}
			// 断开门禁连接
			AppUtils.sendBroadcast(mActivity, "ACTION_Disconnect_Gate");
			// 弹出窗口提示
			MessageDialog.showTipWithMessage(mActivity,
					"设置密码后必须牢记您的密码，如忘记密码则需要将门禁控制器返厂处理。",
					false, new PwdConfirmListener(this), null);
			break;
		// 点击返回
		case R.id.btn_back:
			mActivity.onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Only ever stops the client. It calls stop() while the client is connected or running and
	 * markStopped() otherwise, and does nothing if connect() never created it.
	 */
	final void pauseOrResumeTask() {
		if (connectTask != null) {
			if (connectTask.connected||connectTask.running) {
				connectTask.stop();
			}else {
				connectTask.markStopped();
			}
		}
	}

	/**
	 * 解析返回的密码数据是否正确
	 */
	boolean checkResponse(byte[] data) {
		// Any exception while reading indices 25 to 27 is caught, so null data or data shorter
		// than 28 bytes returns false.
		String returnCode = null;
		try {
			// 返回码位于第25~27字节
			byte[] b = { data[25], data[26], data[27] };
			returnCode = ByteUtils.bytesToHex(b);
		} catch (Exception e) {
			return false;
		}
		boolean r = true;
		// Only the code "210100" returns true. "210200" also shows the wrong-old-password toast,
		// and "210300" or any other code returns false with no message.
		if (!"210100".equals(returnCode)) {
			if ("210200".equals(returnCode)) {
				// 原设备密码错误
				AppUtils.showToast(mActivity, R.string.string_oldpswError);
				r = false;
			} else if ("210300".equals(returnCode)) {
				r = false;
			} else {
				r = false;
			}
		}
		return r;
	}

	// 连接门禁控制器
	void connect() {
		// The loading dialog is shown before the thread starts, and this method does not dismiss
		// it.
		LoadingDialog.showWithCallback(mActivity, false, true, null);
		// The client is created once and reused, so a second call starts a new Thread on the same
		// SocketClient instance.
		if (connectTask == null) {
			SocketClient client = new SocketClient(new PwdSocketListener(this));
			client.setServer(hostIp, hostPort);
			connectTask = client;
		}
		new Thread(connectTask).start();
	}

	// 发送修改密码指令
	void sendChangePassword() {
		// nextInt(9) yields 0 to 8, and the round trip through String keeps the value, so a draw
		// of 7 becomes the byte 7.
		Random random = new Random();
		byte[] randomBytes = new byte[4];
		for (int index = 0; index < 4; index++) {
			randomBytes[index] = Byte.parseByte(String.valueOf(random.nextInt(9)));
		}
		byte[] oldPsw = ByteUtils.hexToBytes(FixedLengthText.padToEightChars(oldPswEdit.getText().toString().trim(), "F"));
		// The new password is read from the confirmation field, which onClick has already required
		// to equal newPswEdit after trimming.
		byte[] newPsw = ByteUtils.hexToBytes(FixedLengthText.padToEightChars(newPswAgainEdit.getText().toString().trim(), "F"));
		byte[] command = ByteUtils.buildPacket(ByteUtils.hexToBytes(ByteUtils.stringToHex(deviceSn)), oldPsw,
				randomBytes, AppConstants.thirdCode, AppConstants.thirdFlag, AppConstants.thirdLength,
				AppConstants.thirdTail, newPsw);
		new StringBuilder("修改密码指令：").append(ByteUtils.bytesToHex(command));
		// Needs connect() to have run first, because connectTask is only created there.
		connectTask.enqueue(command);
	}

	// 显示修改成功界面
	void showSuccess() {
		// The stub is inflated only once, because ViewStub.inflate() removes the stub from its
		// parent and cannot be repeated.
		if (resultView == null) {
			resultView = resultStub.inflate();
		}
		// The back button is looked up and bound on every call, and its clicks reach the btn_back
		// case in onClick.
		backButton = (Button) resultView.findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		resultView.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.inputWarp).setVisibility(View.GONE);
		TextView view = (TextView) rootView.findViewById(R.id.tv_result);
		Drawable drawable = mActivity.getResources().getDrawable(R.drawable.icon_checked);
		// Setting this flag makes onDestroyView() send the reconnect broadcast.
		resultShown = true;
		// setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic size
		// is set first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		view.setCompoundDrawables(null, drawable, null, null);
		view.setText("您的门禁独立密码修改成功");
		view.setBackgroundColor(mActivity.getResources().getColor(R.color.hightlightgreen));
		view.setTextColor(mActivity.getResources().getColor(R.color.green));
		rootView.findViewById(R.id.view_line)
				.setBackgroundColor(mActivity.getResources().getColor(R.color.green));
	}
}
