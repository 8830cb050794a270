/*
 * Timer task that resets its LocusPassWordView and requests a redraw with postInvalidate, which
 * works from the timer's background thread.
 */
package com.dordavia.view;

import java.util.TimerTask;

final class LocusRefreshTask extends TimerTask
{
	final LocusPassWordView view;

	LocusRefreshTask(LocusPassWordView locuspasswordview)
	{
		super();
		view = locuspasswordview;
	}

	public final void run()
	{
		view.reset();
		view.postInvalidate();
	}
}
