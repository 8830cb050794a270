package com.dordavia.view;

/**
 * Lets a click on the button be posted and performed later.
 */
final class ClickRunnable implements Runnable {
    final SwitchButton button;

    private ClickRunnable(SwitchButton button) {
      this.button = button;
    }

    // the byte parameter only selects this package-visible constructor
    ClickRunnable(SwitchButton button, byte ignored) {
      this(button);
    }

    public void run() {
      button.performClick();
    }
  }
