package com.dordavia.adapter;

/**
 * Row tag with a label and enabled flag; the byte constructor only forwards to the private one.
 */
public final class TaskHolder {
	
    public String label;
	public boolean enabled;
	final DeviceExpandableAdapter adapter;

	private TaskHolder(DeviceExpandableAdapter owner) {
		adapter = owner;
	}

	public TaskHolder(DeviceExpandableAdapter owner, byte unused) {
		this(owner);
	}
}
