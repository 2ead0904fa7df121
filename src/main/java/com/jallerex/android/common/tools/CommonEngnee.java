/*
 * Process-wide singleton holding a public map from integer keys to booleans; resetData swaps in a
 * new empty map rather than clearing the old one.
 */
package com.jallerex.android.common.tools;

import java.util.HashMap;
import java.util.Map;

public class CommonEngnee {
	private static CommonEngnee info = new CommonEngnee();

	public Map<Integer, Boolean> booleanMap = new HashMap<>();

	public CommonEngnee(){
		resetData();
	}

	public static CommonEngnee sharedInstance() {
		if (info == null)
			info = new CommonEngnee();
		return info;
	}
	
	public void resetData() {
		booleanMap = new HashMap<>();
	}
}
