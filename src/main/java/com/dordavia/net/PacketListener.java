/*
 * A callback that receives a packet's bytes along with the sender's address and port.
 */
package com.dordavia.net;

import java.net.InetAddress;

public abstract interface PacketListener
{
  public abstract void onPacket(byte[] data, InetAddress address, int port);
}
