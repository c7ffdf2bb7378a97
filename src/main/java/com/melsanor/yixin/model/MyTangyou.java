/*
 * Holds names, a title, several int codes and two nested parts, bg and medical. Only title can be
 * set from outside the package; the other fields have getters only. MyContactsResult extends it
 * with two more ints.
 */
package com.melsanor.yixin.model;

import java.util.List;

/**
 * A patient of the doctor (/api/dmfriend/), with the latest blood glucose and case images.
 */
public class MyTangyou {
	String title;
	String name;
	String nickname;
	String head;
	int fid;
	int id;
	int age;
	int sex;
	int specattention;
	int isnewbie;
	int role;
	int dmtype;
	/**
	 * bg and medical are objects, not primitives, so they stay null when absent; check them before
	 * calling getBgvalue or getImgs.
	 */
	Bg bg;
	Medical medical;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHead() {
		return head;
	}

	public int getFid() {
		return fid;
	}

	public int getId() {
		return id;
	}

	public int getAge() {
		return age;
	}

	public int getSex() {
		return sex;
	}

	public int getSpecattention() {
		return specattention;
	}

	public int getIsnewbie() {
		return isnewbie;
	}

	public int getRole() {
		return role;
	}

	public int getDmtype() {
		return dmtype;
	}

	public Bg getBg() {
		return bg;
	}

	public Medical getMedical() {
		return medical;
	}

	/**
	 * Wraps a single double; unset, it reads 0.0.
	 */
	public static class Bg {
		double bgvalue;

		public double getBgvalue() {
			return bgvalue;
		}
	}

	public static class Medical {
		/**
		 * This list can be null as well as empty.
		 */
		List<Imgs> imgs;

		public List<Imgs> getImgs() {
			return imgs;
		}
	}
}
