package com.dordavia.picturecrop;

import java.util.ArrayList;

/**
 * The threads whose decoding BitmapManager.cancelAll cancels.
 */
public final class ThreadList extends ArrayList<Thread> {
}
