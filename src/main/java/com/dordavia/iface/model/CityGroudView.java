/*
 * Pairs a group title with an untyped list of child entries.
 */
package com.dordavia.iface.model;

import java.util.List;

public class CityGroudView {
	public String groupTitle;
	public List childmList;

}
