package com.dordavia.view;

final class PollRunnable implements Runnable {
    final SwitchButton button;
    private PollRunnable(SwitchButton button) {
      this.button = button;
    }

    // the byte parameter only selects this package-visible constructor
    PollRunnable(SwitchButton button, byte ignored) {
      this(button);
    }
    
    /**
     * Re-queues itself about every frame through FrameScheduler for as long as button.animating
     * stays true. Once it is false, polling stops.
     */
    public void run() {
      if (button.animating) {
    	  button.animateStep();
        FrameScheduler.schedule(this);
      }
    }
  }
