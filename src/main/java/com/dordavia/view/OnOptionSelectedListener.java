package com.dordavia.view;

/**
 * Hears which of the three options of a SlaverOptionDialog was picked.
 */
public interface OnOptionSelectedListener {

    void onFirstOption();

    void onSecondOption();

    void onThirdOption();

}
