package com.lorrilix.client.preferences;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of names is kept in the preferences as one string, each name followed by ";".
 */
public class PreferencesUtil {

	static final String regularEx = ";";

	/**
	 * Splits the stored string on ";" into a HashSet, skipping empty parts. A null or empty string
	 * gives an empty set.
	 */
	public static Set<String> stringToSet(String str) {
		HashSet<String> result = new HashSet<String>();
		if (str == null || str.length() == 0) {
			return result;
		}
		String[] strArr = str.split(regularEx);
		for (String s : strArr) {
			if (s.length() == 0) {
				continue;
			}
			result.add(s);
		}
		return result;
	}

	/**
	 * Joins the set into one string, each name followed by ";". A null or empty set gives "".
	 */
	public static String setToString(Set<String> set) {
		StringBuilder str = new StringBuilder();
		if (set != null) {
			for (String s : set) {
				str.append(s);
				str.append(regularEx);
			}
		}
		return str.toString();
	}
}
