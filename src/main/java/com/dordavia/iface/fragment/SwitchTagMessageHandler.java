/*
 * Decodes each packet that SwitchTagUdpResponseListener hands to the fragment's Handler for a
 * multi-channel switch. After the checksum and address filtering, the first byte picks the action.
 * 0xE1 and 0xE0 mark switchModel on or off and refresh the channel given in byte 11, while 0xE4
 * refreshes channels 0–2 from bytes 11–13. 0xF0 shows a reset alert, and 0xFF may resend the last
 * command once. The animation is stopped on every message.
 */
package com.dordavia.iface.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dordavia.iface.R;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;

/**
 * 开关消息处理器
 * 处理DeviceDetailSwitchwithTagFragment收到的设备返回数据
 * 验证数据包、更新开关状态、处理超时等情况
 */
final class SwitchTagMessageHandler implements Handler.Callback {
    /**
     * 处理返回信息的Fragment
     */
    final DeviceDetailSwitchwithTagFragment fragment;

    /**
     * 构造函数
     * @param fragment 管理开关消息处理的Fragment
     */
    SwitchTagMessageHandler(DeviceDetailSwitchwithTagFragment fragment) {
        // fragment holds master, switchModel, encodedCommand and socketSender, plus the
        // commandSent flag that this handler reads and changes.
        this.fragment = fragment;
    }

    /**
     * 消息处理核心方法
     * @param msg 接收到的消息对象（obj字段包含字节数组数据）
     * @return 始终返回false
     */
    @Override
    public final boolean handleMessage(Message msg) {
        // 隐藏等待动画
        fragment.stopAnimation();
        // msg.obj must be a byte array, as SwitchTagUdpResponseListener supplies; any other object
        // makes this cast throw.
        byte[] responseData = (byte[]) msg.obj;

        // 步骤1：验证响应数据的完整性
        if (!ByteUtils.verifyChecksum(responseData)) {
            // 校验失败
        } else {
            // 从响应数据中提取主机和从设备地址
            String gatewayAddr = ByteUtils.bytesToHex(responseData).substring(2, 14);
            // The master is hex characters 2–13 and the slave is characters 14–21; all-F values
            // act as wildcards. A slave mismatch is ignored silently, while a master mismatch gets
            // a toast.
            String remoteSlaveAddress = ByteUtils.bytesToHex(responseData).substring(14, 22);
            new StringBuilder("返回指令")
                    .append(ByteUtils.bytesToHex(responseData)).append("  返回从机：").append(remoteSlaveAddress);

            // 步骤2：验证主机地址一致性
            // 接受广播地址或匹配的主机地址
            if (gatewayAddr.equalsIgnoreCase("FFFFFFFFFFFF") || fragment.master.mac.equalsIgnoreCase(gatewayAddr)) {
                // 步骤3：验证从设备地址一致性
                if (remoteSlaveAddress.equalsIgnoreCase("FFFFFFFF") || fragment.switchModel.mac.equalsIgnoreCase(remoteSlaveAddress)) {
                    // 步骤4：根据命令类型处理
                    switch (responseData[0]) {
                        // Negative labels are the signed byte values of the command codes, since
                        // Java bytes range from −128 to 127.
                        case -31: // 0xE1 - 开启成功
                            if (MasterModel.isMasterOrSalaverOnline(fragment.mActivity, responseData)) {
                                AppUtils.showTip(fragment.mActivity,
                                        fragment.switchModel.name + fragment.mActivity.getResources().getString(R.string.string_openSucceed));
                                fragment.switchModel.status = true;
                                // 取出第11字节对应的路号并更新UI
                                int onState = ByteUtils.bytesToInt(ByteUtils.subBytes(responseData, 11, 1));
                                // Byte 11 is passed as the channel index with state "1"; for
                                // example, byte 0x02 gives updateSwitchState(fragment, 2, "1").
                                // switchModel.status is set for the whole device whatever the
                                // channel. This read has no try/catch, so a packet too short for
                                // offset 11 throws here.
                                DeviceDetailSwitchwithTagFragment.updateSwitchState(fragment, onState, "1");
                            }
                            break;
                        case -32: // 0xE0 - 关闭成功
                            if (MasterModel.isMasterOrSalaverOnline(fragment.mActivity, responseData)) {
                                AppUtils.showTip(fragment.mActivity,
                                        fragment.switchModel.name + fragment.mActivity.getResources().getString(R.string.string_closeSucceed));
                                fragment.switchModel.status = false;
                                // 取出第11字节对应的路号并更新UI
                                int offState = ByteUtils.bytesToInt(ByteUtils.subBytes(responseData, 11, 1));
                                // Same as the open case but with state "0"; for example, byte 0x00
                                // gives updateSwitchState(fragment, 0, "0").
                                DeviceDetailSwitchwithTagFragment.updateSwitchState(fragment, offState, "0");
                            }
                            break;
                        case -28: // 0xE4 - 状态查询响应
                            if (MasterModel.isMasterOrSalaverOnline(fragment.mActivity, responseData)) {
                                // 从数据包第11~13字节提取三路状态
                                int switchStatus = 0;
                                int led2Status = 0;
                                int led3Status = 0;
                                // Bytes 11, 12 and 13 go to channels 0, 1 and 2. If a read throws,
                                // that value and any later ones stay 0 and become the string "0".
                                // Example: bytes 01 00 01 yield the states "1", "0", "1".
                                try {
                                    switchStatus = ByteUtils.bytesToInt(ByteUtils.subBytes(responseData, 11, 1));
                                    led2Status = ByteUtils.bytesToInt(ByteUtils.subBytes(responseData, 12, 1));
                                    led3Status = ByteUtils.bytesToInt(ByteUtils.subBytes(responseData, 13, 1));
                                } catch (Exception ignored) {
                                }
                                // 更新UI元素以反映当前设备状态
                                DeviceDetailSwitchwithTagFragment.updateSwitchState(fragment, 0, String.valueOf(switchStatus));
                                DeviceDetailSwitchwithTagFragment.updateSwitchState(fragment, 1, String.valueOf(led2Status));
                                DeviceDetailSwitchwithTagFragment.updateSwitchState(fragment, 2, String.valueOf(led3Status));
                            }
                            break;
                        case -16: // 0xF0 - 主机重置
                            // The reset alert is shown without the online check, and no state
                            // changes.
                            AppUtils.showAlert(fragment.mActivity, R.string.string_ifaceHostReset);
                            break;
                        // When commandSent is true, no retry is made. Otherwise
                        // "Switch_Last_sendCMD" decides the next step: an empty value or "A4" sets
                        // the status to closed, and any other command resends encodedCommand as it
                        // is after markCommandSent and startAnimation.
                        case -1: // 0xFF - 超时
                            if (fragment.commandSent) {
                                // 已重发过一次，提示超时
                                fragment.stopAnimation();
                                AppUtils.showToast(fragment.mActivity, R.string.string_connecttimeout_retry);
                            } else {
                                // 首次超时，检查上次发送的命令类型
                                String lastCommandType = AppUtils.getPreference((Context) fragment.mActivity, "Switch_Last_sendCMD");
                                // An empty preference or "A4" counts as a status query, which is
                                // never resent.
                                if (AppUtils.isEmpty(lastCommandType) || lastCommandType.equalsIgnoreCase("A4")) {
                                    // 状态查询超时，将开关状态置为关闭
                                    fragment.stopAnimation();
                                    AppUtils.showToast(fragment.mActivity, R.string.string_connecttimeout_retry);
                                    // Only the model is marked off; channel views are not
                                    // refreshed in this branch.
                                    fragment.switchModel.status = false;
                                } else {
                                    // If either encodedCommand or socketSender is null, the
                                    // timeout ends here with no toast, and the animation stays
                                    // stopped.
                                    if (fragment.encodedCommand != null && fragment.socketSender != null) {
                                        // If markCommandSent sets commandSent, a timeout on the
                                        // resent packet takes the toast branch, so each command
                                        // gets at most one resend.
                                        DeviceDetailSwitchwithTagFragment.markCommandSent(fragment);
                                        // The animation restarts because it was stopped at the top
                                        // of this method.
                                        fragment.startAnimation();
                                        // 重新发送上次的指令
                                        fragment.socketSender.send(fragment.encodedCommand);
                                    }
                                }
                            }
                            break;
                        // Any other first byte is ignored.
                        default:
                            break;
                    }
                }
            } else {
                // 响应来自不同的主机
                AppUtils.showToast(fragment.mActivity, R.string.string_iface_mismatching);
            }
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
