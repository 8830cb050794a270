/*
 * Runnable that performs a click on its SwitchButton when run, so the click can be posted and
 * happen later.
 */
package com.dordavia.view;

final class ClickRunnable implements Runnable {
    final SwitchButton button;

    ClickRunnable(SwitchButton button) {
      this.button = button;
    }

    public void run() {
      button.performClick();
    }
  }
