/*
 * Confirm and cancel callbacks that SceneCmdDialog runs after it dismisses itself.
 */
package com.dordavia.view;

public abstract interface OnSceneCmdListener {

	void onConfirm();

	void onCancel();

}
