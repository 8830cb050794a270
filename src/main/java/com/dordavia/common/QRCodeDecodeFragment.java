/*
 * Turns a scanned QR code into a device action. URL codes are AES-decrypted from the text after
 * "/app/"; other codes are parsed directly as key:value pairs for device type, id and tag.
 * decodeFile must run first, since it sets the fields the dispatch reads. The type becomes a
 * one-bit decodedType that is ANDed with the scanType mask from the arguments. Accepted devices
 * not yet stored open an edit fragment, while rejected or duplicate ones show a toast and restart
 * the camera preview. When decodedType is outside the listed bits, the text goes to
 * ScanResultActivity.
 */
package com.dordavia.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dordavia.database.GateDao;
import com.dordavia.database.SocketDao;
import com.dordavia.iface.R;
import com.dordavia.iface.fragment.EditDeviceGateFragment;
import com.dordavia.iface.fragment.EditDevicePlugAndSwitchFragment;
import com.dordavia.util.AesUtil;
import com.dordavia.util.AppUtils;

import java.util.HashMap;
import java.util.Locale;

public class QRCodeDecodeFragment extends QRCodeFragment {
	
	private final String logTag = "QRCodeDecodeFragment";
	
	private String deviceType = null;
	private String deviceId = null;
	private String deviceTag = null;
	private Fragment nextFragment;
	
	private int scanType;
	private int decodedType;
	private String hardwareType = "switch";
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		if (mArguments != null) {
			// getInt yields 0 when the key is missing.
			scanType = mArguments.getInt("UserNeedScanType");
		}
	}
	
	@Override
	public final void onScanResult(String string) {

		super.onScanResult(string);

		if (AppUtils.isEmpty(string)) {
			AppUtils.showToast(mActivity, "不支持的二维码！");
			
		} else {
			
			Bundle b = new Bundle();
			
			String lowerString = string.toLowerCase(Locale.getDefault());
			
			if (lowerString.startsWith("http")) {
				
				// The payload starts five characters after "/app/"; if that is absent, at is -1
				// and the substring starts at index 4.
				int at = lowerString.indexOf("/app/");
				try {
					// '~', '!' and '|' are mapped back to '+' and '/' before decryption; if it
					// throws, the trace is printed and decodeFile is not called.
					decodeFile(AesUtil.decrypt(
							string.substring(at + 5).replace('~', '+').replace('!', '/').replace('|', '/'),
							AesUtil.secretKey));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else {
				decodeFile(string);
			}
			
			// decodedType 0 means no known type was set; with a mask requested, the prompt for the
			// expected type is shown.
			if ((decodedType == 0) && (scanType > 0)) {
				AppUtils.showToastRes(mActivity, releaseBeep());
				restartPreview();
				
			} else if (decodedType == 0x01) {
				
				// With scanType 0x01, 1 & 1 = 1 is accepted; with 0x36, 1 & 0x36 = 0 is rejected.
				if ((decodedType & scanType) == 0x01 && (deviceId != null)) {
					Intent intent = new Intent();
					// Broadcasts the uppercase host id under "Action_AddFamily", then goes back.
					intent.setAction("Action_AddFamily");
					intent.putExtra("host", deviceId);
					mActivity.sendBroadcast(intent);
					mActivity.onBackPressed();
					
				} else {
					AppUtils.showToastRes(mActivity, releaseBeep());
					restartPreview();
				}
				
			} else if (decodedType == 0x02) {
				
				if ((decodedType & scanType) != 0x02) {
					AppUtils.showToastRes(mActivity, releaseBeep());
					restartPreview();
					
				} else {
					// The id is converted to MAC form for the stored-socket lookup; a match counts
					// as already added.
					string = AppUtils.toMacAddress(deviceId);
					if (SocketDao.findByMac(mActivity, string) != null) {
						AppUtils.showToastRes(mActivity, R.string.string_theplughadAdd);
						restartPreview();
						
					} else {
						nextFragment = new EditDevicePlugAndSwitchFragment();

						b.putString("mac", string);
						b.putString("HardWareType", hardwareType);

						nextFragment.setArguments(b);

						showEditFragment();
					}
				}
			} else if (decodedType == 0x04) {
				
				// Masks can combine bits: 0x36 & 0x04 = 0x04, so a switch is accepted when
				// scanType is 0x36.
				if ((decodedType & scanType) != 0x04) {
					AppUtils.showToastRes(mActivity, releaseBeep());
					restartPreview();
					
				} else {
					string = AppUtils.toMacAddress(deviceId);
					if (SocketDao.findByMac(mActivity, string) != null) {
						AppUtils.showToastRes(mActivity, R.string.string_theswitchhadAdd);
						restartPreview();
						
					} else {
						nextFragment = new EditDevicePlugAndSwitchFragment();
						
						b.putString("mac", string);
						b.putString("HardWareType", hardwareType);
						b.putString("tag", deviceTag);

						nextFragment.setArguments(b);

						showEditFragment();
					}
				}
			} else if (decodedType == 0x08) {
				
				// With scanType 0x18, 0x18 & 0x08 = 0x08 accepts a gate.
				if ((decodedType & scanType) != 0x08) {
					AppUtils.showToastRes(mActivity, releaseBeep());
					restartPreview();
					
				} else {
					string = deviceId;
					// Gates are looked up by the uppercase id as serial number with number 1, not
					// by MAC.
					if (GateDao.findBySnAndNum(mActivity, deviceId, 1) != null) {
						AppUtils.showToastRes(mActivity, R.string.string_thegatehadAdd);
						restartPreview();
						
					} else {
						nextFragment = new EditDeviceGateFragment();

						b.putString("sn", string);
						b.putBoolean("isCreate", true); // 创建新纪录的标志

						nextFragment.setArguments(b);

						showEditFragment();
					}
				}
			} else if (decodedType == 0x10) {
				
				if ((decodedType & scanType) != 0x10) {
					AppUtils.showToastRes(mActivity, releaseBeep());
					restartPreview();
					
				} else {
					string = AppUtils.toMacAddress(deviceId);
					if (SocketDao.findByMac(mActivity, string) != null) {
						AppUtils.showToastRes(mActivity, R.string.string_thedoorlockhadAdd);
						restartPreview();

					} else {
						nextFragment = new EditDevicePlugAndSwitchFragment();

						b.putString("mac", string);
						b.putString("HardWareType", hardwareType);
						b.putString("tag", deviceTag);

						nextFragment.setArguments(b);

						showEditFragment();
					}
				}
			} else if (decodedType == 0x20) {
				
				if ((decodedType & scanType) != 0x20) {
					AppUtils.showToastRes(mActivity, releaseBeep());
					restartPreview();
					
				} else {
					// An accepted park lock only shows a toast and restarts the preview; it opens
					// no fragment.
					AppUtils.showToast(mActivity, "成功扫到车位锁二维码！");
					restartPreview();
				}
			} else {
				// Reached when decodedType and scanType are both 0, or when decodedType has some
				// other value; string is still the scanned text here, not the decrypted text.
				Intent intent = new Intent(mActivity, ScanResultActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("RESULT", string);
				startActivity(intent);

				mActivity.finish();
			}
		}
	}
	
	private void restartPreview() {
		// Sends restart_preview to the inherited handler and resets the inherited decodeFinished
		// to false.
		handler.sendEmptyMessage(R.id.restart_preview);
		decodeFinished = false;
	}
	
	// 解析形如 "device:xxx;id:xxx;tag:xxx" 的二维码内容
	private void decodeFile(String string) {
		
		HashMap<String, String> map = new HashMap<String, String>();
		// The limit -1 keeps trailing empty entries. Entries that split into anything but two
		// parts are dropped, so "id:12:34" is ignored, and a repeated key keeps its last value.
		String[] vs = string.split(";",  -1);
		String[] t;
		for (int i = 0; i < vs.length; i++) {
			t = vs[i].split(":");
			if (t.length == 2) {
				map.put(t[0], t[1]);
			}
		}
		String type = map.get("device");
		String id = map.get("id");
		// "content" serves as the id when "id" is empty.
		if (AppUtils.isEmpty(id)) {
			id = map.get("content");
		}
		String tag = map.get("tag");
		map.get("ver");
		
		// Missing type or id is rejected only when scanType is 0; then none of the fields change.
		if (scanType == 0 && (AppUtils.isEmpty(type) || AppUtils.isEmpty(id))) {
			AppUtils.showToast(mActivity, "不支持的二维码！");
		} else {
			deviceType = type;
			deviceId = id;
			deviceTag = tag;
			if (deviceId != null) {
				deviceId = deviceId.toUpperCase(Locale.getDefault());
			}

			// Matching ignores case; an unknown type leaves decodedType and hardwareType as they
			// were.
			if ("host".equalsIgnoreCase(deviceType)) {
				decodedType = 0x01;
				hardwareType = "host";
				
			} else if ("switch".equalsIgnoreCase(deviceType)) {
				decodedType = 0x04;
				hardwareType = "switch";
				
			} else if ("plug".equalsIgnoreCase(deviceType)) {
				decodedType = 0x02;
				hardwareType = "plug";
				
			} else if ("gate".equalsIgnoreCase(deviceType)) {
				decodedType = 0x08;
				hardwareType = "gate";
				
			} else if ("doorlock".equalsIgnoreCase(deviceType)) {
				decodedType = 0x10;
				hardwareType = "doorlock";
				
			} else if ("parklock".equalsIgnoreCase(deviceType)) {
				decodedType = 0x20;
				hardwareType = "parklock";
			}
		}
	}

	/**
	 * Maps the scanType mask to a prompt string, with its own prompts for the combined masks 0x18
	 * and 0x36; any other mask returns 0.
	 */
	private int releaseBeep() {
		int beep = 0;
		switch (scanType) {
		case 0x01:
			beep = R.string.string_scanTheiFaceHostQRcode;
			break;
		case 0x02:
			beep = R.string.string_scanThePlugQRcode;
			break;
		case 0x04:
			beep = R.string.string_scanTheSwitchQRcode;
			break;
		case 0x08:
			beep = R.string.string_scanTheGateQRcode;
			break;
		case 0x10:
			beep = R.string.string_scanTheDoorLockQRcode;
			break;
		case 0x18:
			beep = R.string.string_scanTheGateOrDoorLock;
			break;
		case 0x20:
			beep = R.string.string_scanTheParkLockQRcode;
			break;
		case 0x36:
			beep = R.string.string_scanTheSlaverQRcode;
			break;
		}
		return beep;
	}
	
	private void showEditFragment() {
		// Replaces main_content with nextFragment, setting enter, exit and pop animations; no
		// back-stack entry is added.
		android.support.v4.app.FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left,
				R.anim.out_to_right);
		transaction.replace(R.id.main_content, nextFragment);
		transaction.commit();
	}
}
