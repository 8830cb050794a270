/*
 * Serves the integers minValue through maxValue, both included, as wheel labels; the defaults give
 * the 10 items 0 to 9. Each label uses format when it is not empty and plain decimal otherwise. A
 * space and the unit always follow, so with an empty unit the label ends in a space.
 */
package com.dordavia.view;

import com.dordavia.util.AppUtils;

public final class NumericWheelAdapter
{
  int minValue = 0;
  int maxValue = 9;
  private String format;
  private String unit = "";

  public NumericWheelAdapter()
  {
  }

  public NumericWheelAdapter(int minValue, int maxValue, String format)
  {
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.format = format;
  }

  public final int getItemsCount() {
    return this.maxValue - this.minValue + 1;
  }

  public final String getItem(int index)
  {
    // An index outside 0 to count - 1 gives null. Example: range 1..12 with format "%02d" turns
    // index 0 into "01 " and index 12 into null.
    if ((index < 0) || (index >= getItemsCount())) {
      return null;
    }
    int value = minValue + index;

    return AppUtils.isEmpty(format) ? Integer.toString(value) + " " + unit : 
    	String.format(format, Integer.valueOf(value)) + " " + unit;
  }
}
