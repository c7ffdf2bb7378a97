/*
 * Holds sex, age and level as ints and birthday, address, institution, intro, skills and
 * department as strings, all read-only outside the package. DoctorUserextResult and UserExtResu
 * extend it.
 */
package com.melsanor.yixin.model.result;

public class UserextResult {
	int sex;
	int age;
	int level;
	String birthday;
	String address;
	String institution;
	String intro;
	String skills;
	String department;

	public int getSex() {
		return sex;
	}

	public int getAge() {
		return age;
	}

	public int getLevel() {
		return level;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAddress() {
		return address;
	}

	public String getInstitution() {
		return institution;
	}

	public String getIntro() {
		return intro;
	}

	public String getSkills() {
		return skills;
	}

	public String getDepartment() {
		return department;
	}
}
