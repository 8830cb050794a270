/*
 * Moves the brand list when a letter is picked in the index bar. The entry matched by the constant
 * string selects group 0. Any other text uses its first character to look up a position in the
 * adapter and selects that child in group 1.
 */
package com.dordavia.iface.fragment;

import com.dordavia.view.SectionIndexListener;

/**
 * 快速索引字条选择
 */
final class SectionIndexSelectListener implements SectionIndexListener {

	final AddDeviceRemoterListFragment fragment;

	SectionIndexSelectListener(AddDeviceRemoterListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onLetterSelected(String text) {
		if ("\u2606".equals(text)) {
			fragment.brandList.setSelectedGroup(0);
			return;
		}

		char key = text.charAt(0);
		int index = fragment.brandAdapter.getPositionForSection(key);
		// An index of -1 leaves the list where it is.
		if (index != -1)
			fragment.brandList.setSelectedChild(1, index, true);
	}

}
