package com.dordavia.picturecrop;

import android.graphics.BitmapFactory;

/**
 * What BitmapManager knows of one thread's decoding: whether it may go on, and the options of the
 * decode it runs, through which it can be cancelled.
 */
final class DecodeState {
    BitmapManager.State status = BitmapManager.State.ALLOW;
    BitmapFactory.Options options;

    DecodeState() {
    }
}
