/*
 * Events a BLE owner receives: connection changes, incoming bytes with the sender's address, and
 * state codes.
 */
package com.dordavia.util;

interface BLECallback {

    /**
     * 当连接状态改变时触发
     */
    void onConnectionChanged(boolean connected);

    /**
     * 当收到数据时触发
     */
    void onDataReceived(byte[] data, String address);

    /**
     * 状态改变
     */
    void onStateChanged(int state);

}
