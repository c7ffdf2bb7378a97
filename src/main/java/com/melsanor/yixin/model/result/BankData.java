/*
 * Holds a bank name, card type, card number, a text and three separate ints for red, green and
 * blue, all read-only outside the package.
 */
package com.melsanor.yixin.model.result;

public class BankData {
	String bank_name;
	String card_type;
	String card_no;
	String text;
	/**
	 * Nothing here limits these three ints to any range.
	 */
	int red;
	int green;
	int blue;

	public String getBank_name() {
		return bank_name;
	}

	public String getCard_type() {
		return card_type;
	}

	public String getCard_no() {
		return card_no;
	}

	public String getText() {
		return text;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}
}
