/*
 * Shows one add-device fragment in main_content, chosen by the integer "type" intent extra when
 * the activity is first created. After a restart, it re-binds the field that matches whichever
 * fragment the framework restored. Fragments report progress through onPositionChanged. Certain
 * positions with subposition 1 broadcast a device list update and close the activity, and position
 * 22 with subposition 1 steps back and refreshes the scene fragment. A back press goes first to
 * the scene fragment, so an open popup can close before the activity handles back.
 */
package com.dordavia.iface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordavia.common.BaseFragmentActivity;
import com.dordavia.common.PositionListener;
import com.dordavia.common.QRCodeDecodeFragment;
import com.dordavia.iface.R;
import com.dordavia.iface.fragment.AddDeviceGateFragment;
import com.dordavia.iface.fragment.AddDeviceRemoterFragment;
import com.dordavia.iface.fragment.EditDeviceGateFragment;
import com.dordavia.iface.fragment.EditDeviceSceneFragment;
import com.dordavia.util.AppUtils;

public class AddDeviceActivity extends BaseFragmentActivity implements PositionListener {

  private final String tag = "AddDeviceActivity";
  private AddDeviceGateFragment gateFragment;
  private EditDeviceSceneFragment sceneFragment;
  private AddDeviceRemoterFragment remoterFragment;
  private QRCodeDecodeFragment qrCodeFragment;
  private android.support.v4.app.FragmentManager fragmentManager;
  private int type;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_device);

    AppUtils.onActivityCreate(this);
    fragmentManager=mFragments;
    android.support.v4.app.Fragment restored = savedInstanceState != null
        ? fragmentManager.findFragmentById(R.id.main_content) : null;
    if (restored != null) {
      // the framework has already put the fragment back; keep a reference to it
      type = getIntent().getIntExtra("type", -1);
      // Only the field matching the restored class is set, so the other fragment fields stay null
      // after a restart and onBackPressed checks for a popup only if the scene fragment was
      // restored.
      if (restored instanceof AddDeviceGateFragment) {
        gateFragment = (AddDeviceGateFragment) restored;
      } else if (restored instanceof EditDeviceSceneFragment) {
        sceneFragment = (EditDeviceSceneFragment) restored;
      } else if (restored instanceof AddDeviceRemoterFragment) {
        remoterFragment = (AddDeviceRemoterFragment) restored;
      } else if (restored instanceof QRCodeDecodeFragment) {
        qrCodeFragment = (QRCodeDecodeFragment) restored;
      }
      return;
    }
    android.support.v4.app.FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();

    type = getIntent().getIntExtra("type", -1);
    switch (type) {
      case 32:
        if (gateFragment == null) {
          gateFragment = new AddDeviceGateFragment();
        }
        // Cases 32 and 43 use the same AddDeviceGateFragment and differ only in the GateOrDoorLock
        // argument, which carries the case value itself.
        Bundle gateBundle=new Bundle();
        gateBundle.putInt("GateOrDoorLock",32);
        gateFragment.setArguments(gateBundle);
        fragmentTransaction.add(R.id.main_content, gateFragment);
        break;
      case 43:
        if (gateFragment == null) {
          gateFragment = new AddDeviceGateFragment();
        }
        Bundle doorLockBundle=new Bundle();
        doorLockBundle.putInt("GateOrDoorLock",43);
        gateFragment.setArguments(doorLockBundle);
        fragmentTransaction.add(R.id.main_content, gateFragment);
        break;
      case 33:
        if (sceneFragment == null) {
          sceneFragment = new EditDeviceSceneFragment();
        }
        fragmentTransaction.add(R.id.main_content, sceneFragment);
        break;
      case 31:
        if (remoterFragment == null) {
          remoterFragment = new AddDeviceRemoterFragment();
        }
        fragmentTransaction.add(R.id.main_content, remoterFragment);
        break;
      case 30:
        if (qrCodeFragment == null) {
          qrCodeFragment = new QRCodeDecodeFragment();
        }
        // The QR fragment gets a fixed UserNeedScanType of 54 rather than the case value.
        Bundle qrCodeBundle=new Bundle();
        qrCodeBundle.putInt("UserNeedScanType",54);
        qrCodeFragment.setArguments(qrCodeBundle);
        fragmentTransaction.add(R.id.main_content, qrCodeFragment);
        break;
      default:
        // unknown type: nothing is shown or committed
        return;
    }
    fragmentTransaction.commit();
  }

  @Override public void onBackPressed() {
    // ret is true only when the scene fragment reports that it closed a popup; that press is then
    // consumed and the activity stays open.
    boolean ret = false;
    if (sceneFragment != null) {
      ret = sceneFragment.dismissPopupIfShowing();
    }
    if (!ret) {
      super.onBackPressed();
      AppUtils.onActivityBack(this);
      overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
  }

  @Override public final void onPositionChanged(int position, int subposition) {
    // The intent's type is overwritten by every report. For example, position 45 with subposition
    // 1 broadcasts and finishes, while position 45 with subposition 0 only changes type.
    type = position;
    // a device was added: refresh the device list and close
    if (((type == 57) || (type
        == 45) || (type
        == 53) || (type
        == 48))
        && subposition == 1) {
      sendBroadcast(new Intent("com.caidan.ACTION_UPDATE_DEVICELIST"));
      finish();
      overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    } else if ((type == 22)
        && subposition == 1) {
      // Calls the superclass back handling directly, which skips this class's popup check and
      // onActivityBack, and then refreshes the command list only if the scene fragment is held.
      super.onBackPressed();
      if (sceneFragment != null) {
        sceneFragment.refreshCmdList();
      }
    }
  }

  public void clickGate(View which) {
    // The cast requires the fragment in main_content to be an EditDeviceGateFragment; when
    // main_content is empty, the click is dropped.
    EditDeviceGateFragment fragment=(EditDeviceGateFragment)fragmentManager.findFragmentById(R.id.main_content);
    if(fragment!=null)
      fragment.clickGate(which);
  }
}
