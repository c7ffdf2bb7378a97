/*
 * Gathers text fields and int codes through setters. symptom, birthday, height and weight have
 * getters only, so code outside the package cannot fill them except by reflection. No setter
 * validates or converts its value; each stores exactly what it is given.
 */
package com.melsanor.yixin.model;

/**
 * The profile being filled in on the registration and profile screens.
 */
public class UserBasicInfo {
	String name;
	String nickname;
	String institution;
	String address;
	String department;
	/**
	 * diagdate is kept as a plain string, and no date format is checked here.
	 */
	String diagdate;
	String syndrome;
	String familyhistory;
	String intro;
	String skills;
	/**
	 * sex, level, dmtype, controlmode and illstyle are primitives, so a value that was never set
	 * reads 0 and cannot be told apart from a real 0.
	 */
	int sex;
	int level;
	int dmtype;
	int controlmode;
	int illstyle;
	/**
	 * Only age is boxed: unset, it is null, so getAge can return null, and assigning that result
	 * to an int throws NullPointerException.
	 */
	Integer age;
	String symptom;
	String birthday;
	/**
	 * height and weight are strings, so no number format or unit is enforced; a caller doing
	 * arithmetic must parse them first.
	 */
	String height;
	String weight;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getInstitution() {
		return institution;
	}

	public void setInstitution(String institution) {
		this.institution = institution;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getDiagdate() {
		return diagdate;
	}

	public void setDiagdate(String diagdate) {
		this.diagdate = diagdate;
	}

	public String getSyndrome() {
		return syndrome;
	}

	public void setSyndrome(String syndrome) {
		this.syndrome = syndrome;
	}

	public String getFamilyhistory() {
		return familyhistory;
	}

	public void setFamilyhistory(String familyhistory) {
		this.familyhistory = familyhistory;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getSkills() {
		return skills;
	}

	public void setSkills(String skills) {
		this.skills = skills;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getDmtype() {
		return dmtype;
	}

	public void setDmtype(int dmtype) {
		this.dmtype = dmtype;
	}

	public int getControlmode() {
		return controlmode;
	}

	public void setControlmode(int controlmode) {
		this.controlmode = controlmode;
	}

	public int getIllstyle() {
		return illstyle;
	}

	public void setIllstyle(int illstyle) {
		this.illstyle = illstyle;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getSymptom() {
		return symptom;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}
}
