package com.selnevik.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a list of strings into one string for the preferences and back (a JSON array).
 */
public class StringUtils {

	public static List StringToList(String s) {
		List<String> list = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(s);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static String ListToString(List<String> l) {
		if (l.isEmpty()) {
			return "";
		}
		return new JSONArray(l).toString();
	}
}
