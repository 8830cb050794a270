package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;

/**
 * SocketToggleClickListener - 插座开关按钮点击事件监听器
 * 
 * 功能说明：
 * - 处理开关按钮的用户点击操作
 * - 构建控制命令并通过Socket发送
 * - 防止快速重复点击（使用AppUtils.isFastClick检测）
 * - 设置加载等待状态
 * 
 * 控制流程：
 * 1. 检查点击频率，防止快速重复点击（500ms间隔）
 * 2. 构建控制指令数据包
 * 3. 更新UI状态（开关按钮）
 * 4. 通过Socket发送命令
 * 5. 设置加载动画
 * 
 * 控制命令格式：
 * - 开命令：A1 + 主机MAC + 插座MAC + 中继信息 + 密码
 * - 关命令：A0 + 主机MAC + 插座MAC + 中继信息 + 密码
 * 
 * 属性：
 * - fragment: DeviceDetailSocketFragment - 所属Fragment（用于访问Fragment方法和资源）
 */
final class SocketToggleClickListener implements View.OnClickListener {
    /**
     * The command is built from this fragment's state on every click, so master.mac, socket.mac,
     * socket.ralayMac and password must be set before the switch is clickable.
     */
    final DeviceDetailSocketFragment fragment;

    /**
     * 构造函数
     * @param fragment 所属的DeviceDetailSocketFragment实例
     */
    SocketToggleClickListener(DeviceDetailSocketFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 点击事件处理
     * @param v 被点击的View
     */
    @Override
    public final void onClick(View v) {
        // 防止快速重复点击（500ms内只响应一次）
        if (AppUtils.isFastClick(500)) {
            // A click within 500 ms of the last one only restores the switch to the current state:
            // nothing is sent and no preference is written.
            fragment.switchBox.setChecked(fragment.socket.status);  // 恢复开关状态
        } else {
            // 构建控制指令的中间部分
            String relayInfo = AppUtils.isEmpty(fragment.socket.ralayMac) ? "000000000000" : "0100" + fragment.socket.ralayMac;
            // The relay part is twelve zeros when there is no relay, otherwise "0100" followed by
            // ralayMac. For example, ralayMac "1A2B3C4D" gives "01001A2B3C4D".
            fragment.command = fragment.master.mac + fragment.socket.mac + relayInfo;
            
            // 根据当前状态切换开关
            if (!fragment.socket.status) {
                // 当前为关闭状态，发送打开命令（A1）
                fragment.commandBytes = ByteUtils.hexToBytes(String.format("%s%s%s", "A1", fragment.command, fragment.password));
                // The command stored under "Socket_Last_sendCMD" is what SocketMessageHandler
                // reads on a timeout to decide whether to resend.
                fragment.switchBox.setChecked(false);  // 暂不更新UI，等待设备确认
                // 记录最后发送的命令（用于错误处理）
                AppUtils.putPreference(fragment.mActivity, "Socket_Last_sendCMD", "A1");
            } else {
                // 当前为开启状态，发送关闭命令（A0）
                fragment.commandBytes = ByteUtils.hexToBytes(String.format("%s%s%s", "A0", fragment.command, fragment.password));
                fragment.switchBox.setChecked(true);  // 暂不更新UI，等待设备确认
                // 记录最后发送的命令
                AppUtils.putPreference(fragment.mActivity, "Socket_Last_sendCMD", "A0");
            }
            
            // 通过Socket发送命令
            if (fragment.socketClient != null) {
                // loaded is cleared here so the first timeout resends once. When socketClient is
                // null, sendData and the preference are still updated but nothing is sent.
                fragment.loaded = false;  // 重置重发标记
                new StringBuilder("发送指令：").append(ByteUtils.bytesToHex(fragment.commandBytes));
                byte[] encryptedData = ByteUtils.appendChecksum(fragment.commandBytes);  // 编码待发送数据
                // sendData keeps the encoded bytes, so a timeout resend sends them as they are
                // without encoding again.
                fragment.commandBytes = encryptedData;
                fragment.socketClient.send(encryptedData);  // 发送编码后的数据
                fragment.showLoading();  // 显示加载动画
            }
        }
    }
}
