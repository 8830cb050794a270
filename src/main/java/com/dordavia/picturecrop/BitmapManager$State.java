package com.dordavia.picturecrop;

//A simple stateMachine for saving the state of the decoding thread
enum BitmapManager$State {
	/**
	 * cancelThread sets a thread's state to CANCEL; ALLOW is the other state.
	 */
	CANCEL, ALLOW
}
