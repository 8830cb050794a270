package com.dordavia.view;

/**
 * Hears which index letter of the SideBar the finger is on.
 */
public interface SectionIndexListener {

    void onLetterSelected(String letter);

}
