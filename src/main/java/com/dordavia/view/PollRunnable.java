/*
 * Runs one animation step on its SwitchButton and then schedules itself again about a frame later.
 * The loop stops once animating becomes false.
 */
package com.dordavia.view;

final class PollRunnable implements Runnable {
    final SwitchButton button;
    PollRunnable(SwitchButton button) {
      this.button = button;
    }
    
    public void run() {
      if (button.animating) {
    	  button.animateStep();
        FrameScheduler.schedule(this);
      }
    }
  }
