/*
 * Callback that reports a new x, y position.
 */
package com.dordavia.common;

public abstract interface PositionListener {
	public abstract void onPositionChanged(int x, int y);
}
