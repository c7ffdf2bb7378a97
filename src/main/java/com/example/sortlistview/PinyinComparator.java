/*
 * Orders MyTangyou items by title: equal titles compare as 0, "@" sorts before any other title,
 * "#" after any other, and the rest by String.compareTo.
 */
package com.example.sortlistview;

import com.melsanor.yixin.model.MyTangyou;

import java.util.Comparator;

public class PinyinComparator implements Comparator<MyTangyou> {

	public int compare(MyTangyou o1, MyTangyou o2) {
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
