/*
 * Plain serializable holder for a door lock's power, version, ID and type.
 */
package com.dordavia.iface.model;

import java.io.Serializable;

public class DoorLockModelView implements Serializable {
	private static final long serialVersionUID = 1L;
	public int power;
	public float version;
	public String doorLockID;
	public int type;
}
