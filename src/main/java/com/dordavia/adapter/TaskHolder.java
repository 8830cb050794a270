package com.dordavia.adapter;

/**
 * Row tag with a label and enabled flag.
 */
public final class TaskHolder {
	
    public String label;
	public boolean enabled;
	final DeviceExpandableAdapter adapter;

	public TaskHolder(DeviceExpandableAdapter owner) {
		adapter = owner;
	}
}
