/*
 * Receives the label text of the clicked popup menu row.
 */
package com.dordavia.util;

public interface StringSelectCallback {
    public abstract void onTextSelected(String selectedText);
}
