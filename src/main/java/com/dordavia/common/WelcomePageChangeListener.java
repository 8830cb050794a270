package com.dordavia.common;

import android.support.v4.view.bp;
import android.view.View;

import com.dordavia.iface.R;

final class WelcomePageChangeListener implements bp {

	final Welcome  welcome;

	WelcomePageChangeListener(Welcome welcome) {

		this.welcome = welcome;
	}

	@Override
	public final void a(int pos) {
		// Only the page at index 3 shows the go-to-main button; every other page hides it.
		if (pos == 3) {
			welcome.findViewById(R.id.btnGoToMain)
			.setVisibility(View.VISIBLE);
		} else {
			welcome.findViewById(R.id.btnGoToMain)
			.setVisibility(View.GONE);
		}
	}

	@Override
	public final void a(int position, float positionOffset) {}

	@Override
	public final void b(int state) {}
}
