/*
 * Keeps the gate fragment's in-memory gate list and its stored gate records in step with network
 * events. Status and error messages carry a gate IP in obj and set or clear the matching models'
 * connection flag. A status message also starts the connect thread and monitoring once the list
 * has been walked. Data messages carry a raw packet: the hex of bytes 1–4 chooses between an
 * open-door result, a multi-gate status report or a single-gate event. Gate records are looked up
 * by the text of bytes 5–20 plus a 1-based gate number, and every path returns false.
 */
package com.dordavia.iface.fragment;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.dordavia.database.GateDao;
import com.dordavia.iface.R;
import com.dordavia.iface.model.GateModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;

import java.io.IOException;
import java.util.Iterator;

final class GateMessageHandler implements Handler.Callback {

    final DeviceDetailGateFragment fragment;

    GateMessageHandler(DeviceDetailGateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // obj is compared with each model's ip, so it must be the IP string. Every matching model
        // is marked, not only the first, and the connect thread and monitoring start after the
        // loop even when nothing matched.
        if (msg.what == DeviceDetailGateFragment.statusMessage) {
            Iterator iterator = this.fragment.gateList.iterator();
            for (; ; ) {
                if (!iterator.hasNext()) {
                    this.fragment.startConnectThread();
                    this.fragment.startMonitoring();
                    return false;
                }
                GateModel model = (GateModel) iterator.next();
                if (model.ip.equals(msg.obj)) {
                    model.isConnect = true;
                    AppUtils.showConnectState(this.fragment.mActivity, model.ip, true);
                }
            }
        }
        // Mirrors the status branch but only clears the connection flag and starts nothing.
        if (msg.what == DeviceDetailGateFragment.errorMessage) {
            Iterator iterator = this.fragment.gateList.iterator();
            for (; ; ) {
                if (!iterator.hasNext()) {
                    return false;
                }
                GateModel model = (GateModel) iterator.next();
                if (model.ip.equals(msg.obj)) {
                    model.isConnect = false;
                    AppUtils.showConnectState(this.fragment.mActivity, model.ip, false);
                }
            }
        }
        if (msg.what == DeviceDetailGateFragment.dataMessage) {
            byte[] bytes;
            try {
                // An obj that is not a byte[] throws ClassCastException here, and the message is
                // dropped.
                bytes = (byte[]) (byte[]) msg.obj;
            } catch (Exception e) {
                return false;
            }
            new StringBuilder("返回指令：").append(ByteUtils.bytesToHex(bytes));
            String cmd1;
            String cmd2;
            // A packet shorter than 21 bytes throws ArrayIndexOutOfBoundsException here and is
            // dropped; byte 0 is never read.
            try {
                cmd1 = ByteUtils.bytesToHex(new byte[]{bytes[1], bytes[2], bytes[3], bytes[4]});
                cmd2 = new String(new byte[]{bytes[5], bytes[6], bytes[7], bytes[8], bytes[9], bytes[10], bytes[11], bytes[12], bytes[13], bytes[14], bytes[15], bytes[16], bytes[17], bytes[18], bytes[19], bytes[20]});
            } catch (Exception e) {
                return false;
            }
            // The seven-character prefix leaves the last hex digit free. With two digits per byte,
            // any fourth byte from 0x00 to 0x0F matches.
            if (cmd1.startsWith("1C2A3E0")) {
                this.fragment.checkOpenDoorResult(cmd2, bytes);
            } else if (cmd1.startsWith("1C2B3DC5")) {
                int i;
                boolean isEleAllClose;
                try {
                    // fails when the packet is too short to hold the status bytes
                    ByteUtils.bytesToHex(new byte[]{bytes[40], bytes[41], bytes[42], bytes[43]});
                    ByteUtils.bytesToHex(new byte[]{bytes[49], bytes[50], bytes[51], bytes[52]});
                    i = 0;
                    isEleAllClose = true;
                } catch (Exception e) {
                    return false;
                }
                // The gate count is the sixth character of cmd2, parsed as a decimal digit; a
                // non-digit throws NumberFormatException out of handleMessage. Gate i's state is
                // at byte 40+i and its relay at byte 49+i, and the loop also stops before reading
                // past the packet. Example: a count of 3 in a 53-byte packet reads bytes 40–42 and
                // 49–51.
                while (i < Integer.parseInt(cmd2.substring(5, 6)) && i + 49 < bytes.length) {
                    GateModel model = GateDao.findBySnAndNum(this.fragment.mActivity, cmd2, i + 1);
                    if (model != null) {
                        // A state byte of 1 sets status 1. A state byte of 0 sets status 2 and
                        // records the relay byte, where 1 marks the relay open and clears
                        // isEleAllClose. Any other value leaves status as it was, but the record
                        // is still written back.
                        if (bytes[i + 40] != 1) {
                            if (bytes[i + 40] == 0) {
                                model.status = 2;
                                if (bytes[i + 49] == 1) {
                                    model.isElectricRelayOpen = true;
                                    isEleAllClose = false;
                                    new StringBuilder().append(model.name).append("继电器开");
                                } else {
                                    model.isElectricRelayOpen = false;
                                }
                            }
                        } else {
                            int gateStatus = model.status;
                            model.status = 1;
                            // The sound plays only when a gate changes into status 1, not on
                            // repeated reports for a gate already in status 1.
                            if (gateStatus != 1) {
                                DeviceDetailGateFragment gateFragment = this.fragment;
                                // The player is built once and reused; stream type 3 is
                                // AudioManager's music stream. If setup throws IOException the
                                // player is reset to null, so no sound plays and the next change
                                // into status 1 tries again.
                                if (gateFragment.player == null) {
                                    gateFragment.mActivity.setVolumeControlStream(3);
                                    gateFragment.player = new MediaPlayer();
                                    gateFragment.player.setAudioStreamType(3);
                                    gateFragment.player.setOnCompletionListener(gateFragment.completionListener);
                                    gateFragment.player.setLooping(false);
                                    AssetFileDescriptor curAsset = gateFragment.getResources().openRawResourceFd(R.raw.open_door);
                                    try {
                                        gateFragment.player.setDataSource(curAsset.getFileDescriptor(), curAsset.getStartOffset(), curAsset.getLength());
                                        curAsset.close();
                                        gateFragment.player.setVolume(0.1f, 0.1f);
                                        gateFragment.player.prepare();
                                    } catch (IOException e) {
                                        gateFragment.player = null;
                                    }
                                }
                                if (gateFragment.player != null) {
                                    gateFragment.player.start();
                                }
                            }
                        }
                        GateDao.updateGate(this.fragment.mActivity, model);
                    }
                    i++;
                }
                // Runs only when no gate in the report had its relay open. The timer and its task
                // are then cancelled and cleared, and timerScheduled is reset only together with
                // the task.
                if (isEleAllClose) {
                    if (this.fragment.timer != null) {
                        this.fragment.timer.cancel();
                        this.fragment.timer = null;
                    }
                    if (this.fragment.timerTask != null) {
                        this.fragment.timerTask.cancel();
                        this.fragment.timerTask = null;
                        this.fragment.timerScheduled = false;
                    }
                }
                // Views are refreshed once, after every gate in the report has been written.
                this.fragment.refreshGateViews();
                return false;
            } else {
                // Any other packet is matched on the hex of bytes 25–26. A packet too short for
                // that leaves cmd3 empty, so it falls through to the final return.
                String cmd3 = "";
                try {
                    cmd3 = ByteUtils.bytesToHex(new byte[]{bytes[25], bytes[26]});
                } catch (Exception e) {
                }
                if (cmd3.equalsIgnoreCase("1903")) {
                    int gate;
                    int door;
                    try {
                        // This read only checks that bytes 32–39 exist, so a packet shorter than
                        // 40 bytes is dropped. The gate number comes from byte 32 and the door
                        // state from byte 39.
                        ByteUtils.bytesToHex(new byte[]{bytes[32], bytes[33], bytes[34], bytes[35], bytes[36], bytes[37], bytes[38], bytes[39]});
                        gate = ByteUtils.bytesToInt(new byte[]{0, 0, 0, bytes[32]});
                        door = ByteUtils.bytesToInt(new byte[]{0, 0, 0, bytes[39]});
                    } catch (Exception e) {
                        return false;
                    }
                    int j = 0;
                    // Only the gate whose 1-based number equals gate is updated. Door 1 sets
                    // status 1, door 2 sets status 2 and clears the relay flag, and any other
                    // value just rewrites the record. Example: a count of 4 with gate 2 touches
                    // only gate 2, while gate 5 touches none.
                    while (j < Integer.parseInt(cmd2.substring(5, 6))) {
                        if (gate == j + 1) {
                            GateModel model = GateDao.findBySnAndNum(this.fragment.mActivity, cmd2, j + 1);
                            if (model != null) {
                                if (door == 1) {
                                    model.status = 1;
                                } else if (door == 2) {
                                    model.status = 2;
                                    model.isElectricRelayOpen = false;
                                }
                                GateDao.updateGate(this.fragment.mActivity, model);
                            }
                        }
                        j++;
                    }
                    this.fragment.refreshGateViews();
                    return false;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
