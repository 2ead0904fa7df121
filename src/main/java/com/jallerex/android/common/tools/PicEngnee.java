/*
 * Process-wide holder of image path lists: two maps from integer keys to string lists and three
 * standalone lists, shared through sharedInstance.
 */
package com.jallerex.android.common.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PicEngnee {
	private static PicEngnee info = new PicEngnee();
	public Map<Integer,ArrayList<String>> Imgs = new HashMap<>();
	public Map<Integer,ArrayList<String>> Http_Imgs = new HashMap<>();
	public ArrayList<String> yyzImglist = new ArrayList<>();
	public ArrayList<String> sfzImglist = new ArrayList<>();
	public ArrayList<String> sfzbackImglist = new ArrayList<>();

	public PicEngnee(){
		resetData();
	}

	public static PicEngnee sharedInstance() {
		if (info == null)
			info = new PicEngnee();
		return info;
	}
	
	/**
	 * Replaces each collection with a new empty one instead of clearing it, so a list a caller
	 * already holds keeps its contents.
	 */
	public void resetData() {
		Imgs = new HashMap<>();
		Http_Imgs = new HashMap<>();
		yyzImglist = new ArrayList<>();
		sfzImglist = new ArrayList<>();
		sfzbackImglist = new ArrayList<>();
	}
}
