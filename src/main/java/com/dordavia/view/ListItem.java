package com.dordavia.view;

/**
 * One row of a plain list dialog: its index, a key and the label shown.
 */
public class ListItem {
    public int index;
    public String key;
    public String label;

    public ListItem(int index, String key, String label) {
        this.index = index;
        this.key = key;
        this.label = label;
    }
}
