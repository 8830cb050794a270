/*
 * Orders CityCodeModel items by SortLetters1, placing "@" ahead of every other key and "#" behind
 * every other key, while other keys use String.compareTo.
 */
package com.dordavia.util;

import com.dordavia.iface.model.CityCodeModel;

import java.util.Comparator;

public final class CityCodeComparator implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        CityCodeModel fModel = (CityCodeModel) left;
        CityCodeModel fModel1 = (CityCodeModel) right;
        int data;
        // Example: left "A" and right "@" reach the third test through the right-hand "@" and
        // return 1, so "@" comes first.
        if (fModel.SortLetters1.equals(fModel1.SortLetters1))
            data = 0;
        else if ((fModel.SortLetters1.equals("@")) || (fModel1.SortLetters1.equals("#")))
            data = -1;
        else if ((fModel.SortLetters1.equals("#")) || (fModel1.SortLetters1.equals("@")))
            data = 1;
        else data = fModel.SortLetters1.compareTo(fModel1.SortLetters1);

        return data;
    }
}
