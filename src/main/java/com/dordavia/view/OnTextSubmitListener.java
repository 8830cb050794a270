/*
 * Callback that receives a string of text when it is submitted.
 */
package com.dordavia.view;

public abstract interface OnTextSubmitListener {

	void onTextSubmit(String text);

}
