/*
 * Orders picker rows by sort letter, with "@" rows first and "#" rows last.
 */
package com.example.sortlistview;

import java.util.Comparator;

public class PinyinComparator3 implements Comparator<SortCityModel> {

	public int compare(SortCityModel o1, SortCityModel o2) {
		// Same rule as PinyinComparator2: "@" first, "#" last, otherwise String.compareTo.
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			// Equal letters give 0, so a stable sort keeps each letter's rows in their incoming
			// order.
			return 0;
		} else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
