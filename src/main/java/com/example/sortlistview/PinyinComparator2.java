/*
 * Sorts GetGroupUserResult items by title: equal titles give 0, a "@" title comes before any
 * other, a "#" title comes after any other, and all other titles follow String.compareTo order.
 */
package com.example.sortlistview;

import com.melsanor.yixin.model.result.GetGroupUserResult;

import java.util.Comparator;

public class PinyinComparator2 implements Comparator<GetGroupUserResult> {

	public int compare(GetGroupUserResult o1, GetGroupUserResult o2) {
		if (o1.getTitle().equals(o2.getTitle())) {
			return 0;
		} else if (o1.getTitle().equals("@") || o2.getTitle().equals("#")) {
			return -1;
		} else if (o1.getTitle().equals("#") || o2.getTitle().equals("@")) {
			return 1;
		} else {
			return o1.getTitle().compareTo(o2.getTitle());
		}
	}

}
