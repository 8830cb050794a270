/*
 * Stores a checked value and applies it to its SwitchButton through setChecked when run.
 */
package com.dordavia.view;

final class SetCheckedRunnable implements Runnable {
    final SwitchButton button;
    final boolean checked;
    SetCheckedRunnable(SwitchButton button, boolean checked) {
      this.button = button;
      this.checked = checked;
    }
    public void run() {
      button.setChecked(checked);
    }
  }
