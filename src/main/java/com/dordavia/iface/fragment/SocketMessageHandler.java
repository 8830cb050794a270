/*
 * Checks each packet delivered to the Handler, filters it by master and slave address, and acts on
 * its first byte as a signed value: -31 (0xE1) opened, -32 (0xE0) closed, -28 (0xE4) query reply,
 * -16 (0xF0) reset, -1 (0xFF) timeout. Opened, closed and query replies set both switchBox and
 * socket.status, so the view and the model agree. On a timeout, a control command is resent once
 * from commandBytes, guided by the loaded flag and by the "Socket_Last_sendCMD" preference that
 * SocketToggleClickListener writes.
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
 * SocketMessageHandler - Socket消息处理器
 * 
 * 这是插座控制的核心消息处理器，负责处理来自Socket的各种消息。
 * 主要职责：
 * - 校验接收数据的有效性
 * - 根据响应指令更新设备状态
 * - 处理超时和错误情况
 * - 更新UI反馈用户操作结果
 * 
 * 处理的指令类型：
 * - 0xE1: 插座已打开
 * - 0xE0: 插座已关闭
 * - 0xE4: 插座查询状态（1: 已打开，其他: 已关闭）
 * - 0xF0: 主机重置
 * - 0xFF: 连接超时
 * 
 * 属性：
 * - fragment: DeviceDetailSocketFragment - 所属Fragment
 */
final class SocketMessageHandler implements Handler.Callback {
    /**
     * The owning fragment supplies master, socket, switchBox and socketClient, plus the retry
     * state that this handler reads and writes.
     */
    final DeviceDetailSocketFragment fragment;

    /**
     * 构造函数
     * @param fragment 所属的DeviceDetailSocketFragment实例
     */
    SocketMessageHandler(DeviceDetailSocketFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 处理消息
     * @param msg 接收到的消息
     * @return 始终返回false
     */
    @Override
    public final boolean handleMessage(Message msg) {
        // This runs before any check, so every message ends the loading state, even one that fails
        // the checksum or the address test.
        fragment.hideLoading();  // 隐藏加载动画
        // msg.obj must be a byte array; any other object makes this cast throw ClassCastException.
        byte[] received = (byte[]) msg.obj;  // 获取接收到的数据
        
        // 校验数据有效性
        if (!ByteUtils.verifyChecksum(received)) {
            // 数据校验失败
        } else {
            // 提取主机MAC和从机MAC
            String masterMac = ByteUtils.bytesToHex(received).substring(2, 14);
            // The master is hex characters 2–13 and the slave is characters 14–21 of the packet's
            // hex string; a hex string shorter than 22 characters makes substring throw. An all-F
            // value matches any master or slave. A master mismatch shows a toast, while a slave
            // mismatch is dropped without one.
            String slaveMac = ByteUtils.bytesToHex(received).substring(14, 22);
            
            new StringBuilder("返回指令：")
                    .append(ByteUtils.bytesToHex(received)).append("  返回从机：").append(slaveMac);
            
            // 校验主机MAC是否匹配
            if (masterMac.equalsIgnoreCase("FFFFFFFFFFFF") || fragment.master.mac.equalsIgnoreCase(masterMac)) {
                // 校验从机MAC是否匹配
                if (slaveMac.equalsIgnoreCase("FFFFFFFF") || fragment.socket.mac.equalsIgnoreCase(slaveMac)) {
                    // 根据指令类型处理
                    switch (received[0]) {
                        // loaded is false for the first timeout after a send, because
                        // SocketToggleClickListener clears it. It is true once this branch has
                        // resent, so each command gets at most one resend.
                        case -1:
                            // 超时处理
                            if (fragment.loaded) {
                                // 已重发过一次，隐藏加载框并提示
                                fragment.hideLoading();
                                AppUtils.showToast(fragment.mActivity, R.string.string_connecttimeout_retry);
                            } else {
                                // 获取上次发送的命令
                                String lastCommand = AppUtils.getPreference((Context) fragment.mActivity, "Socket_Last_sendCMD");
                                // An empty preference or "A4" is taken as a status query, which is
                                // not resent; "A1" and "A0" fall through to the resend branch.
                                if (AppUtils.isEmpty(lastCommand) || lastCommand.equalsIgnoreCase("A4")) {
                                    // 查询指令超时
                                    fragment.hideLoading();
                                    AppUtils.showToast(fragment.mActivity, R.string.string_connecttimeout_retry);
                                    // Only the model is marked closed; switchBox keeps whatever it
                                    // currently shows.
                                    fragment.socket.status = false;  // 更新为关闭状态
                                } else if (fragment.commandBytes != null) {
                                    // 控制指令超时，重新发送一次
                                    fragment.loaded = true;
                                    // The loading state is shown again because it was ended at the
                                    // top of this method.
                                    fragment.showLoading();
                                    // commandBytes already carries the checksum appended before
                                    // the first send, so the same bytes go out again. If
                                    // commandBytes is null, nothing is resent and no toast
                                    // appears.
                                    fragment.socketClient.send(fragment.commandBytes);
                                }
                            }
                            break;
                            
                        // The reset alert is shown without the online check, and no state changes.
                        case -16:
                            // 主机重置指令
                            AppUtils.showAlert(fragment.mActivity, R.string.string_ifaceHostReset);
                            break;
                            
                        // Each of the three status cases acts only if
                        // MasterModel.isMasterOrSalaverOnline accepts the packet; otherwise
                        // nothing changes here.
                        case -31:
                            // 插座已打开（0xE1）
                            if (MasterModel.isMasterOrSalaverOnline(fragment.mActivity, received)) {
                                String deviceName = fragment.socket.name + fragment.mActivity.getResources().getString(R.string.string_openSucceed);
                                AppUtils.showTip(fragment.mActivity, deviceName);
                                fragment.switchBox.setChecked(true);  // 更新开关UI
                                fragment.socket.status = true;  // 更新设备状态
                            }
                            break;
                            
                        case -32:
                            // 插座已关闭（0xE0）
                            if (MasterModel.isMasterOrSalaverOnline(fragment.mActivity, received)) {
                                String deviceName = fragment.socket.name + fragment.mActivity.getResources().getString(R.string.string_closeSucceed);
                                AppUtils.showTip(fragment.mActivity, deviceName);
                                fragment.switchBox.setChecked(false);  // 更新开关UI
                                fragment.socket.status = false;  // 更新设备状态
                            }
                            break;
                            
                        case -28:
                            // 插座查询状态（0xE4）
                            if (MasterModel.isMasterOrSalaverOnline(fragment.mActivity, received)) {
                                // 提取状态位（1=打开，其他=关闭）
                                int statusValue;
                                try {
                                    // Reads the single byte at offset 11. A conversion error falls
                                    // back to 0, which counts as closed.
                                    statusValue = ByteUtils.bytesToInt(ByteUtils.subBytes(received, 11, 1));
                                } catch (Exception e) {
                                    statusValue = 0;
                                }
                                
                                // Example: byte 0x01 gives 1 and shows the opened state; 0x00 or
                                // 0x02 gives the closed state.
                                if (statusValue == 1) {
                                    // 状态为已打开
                                    AppUtils.showTip(fragment.mActivity, 
                                        fragment.socket.name + fragment.mActivity.getResources().getString(R.string.string_hadOpen));
                                    fragment.switchBox.setChecked(true);
                                    fragment.socket.status = true;
                                } else {
                                    // 状态为已关闭
                                    AppUtils.showTip(fragment.mActivity, 
                                        fragment.socket.name + fragment.mActivity.getResources().getString(R.string.string_hadClose));
                                    fragment.switchBox.setChecked(false);
                                    fragment.socket.status = false;
                                }
                            }
                            break;
                    }
                }
            } else {
                // 主机MAC不匹配
                AppUtils.showToast(fragment.mActivity, R.string.string_iface_mismatching);
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
