package com.example.sortlistview;

import java.io.UnsupportedEncodingException;

/**
 * Spells Chinese text by the pinyin initial of each character ("北京" gives "bj"); other characters
 * are kept as they are. The initials come from the GB2312 code ranges: its 3755 level-1 characters
 * (the common ones) are ordered by pinyin, so the range a character's code falls in gives its
 * letter. Level-2 characters (ordered by radical) and characters outside GB2312 are kept unchanged.
 */
public class CharacterParser {

	private static final int[] CODES = { 45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
			48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698,
			52980, 53689, 54481, 55290 };
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (char ch : chs.toCharArray()) {
			buffer.append(ch < 128 ? ch : initial(ch));
		}
		return buffer.toString();
	}

	private char initial(char ch) {
		try {
			byte[] bytes = String.valueOf(ch).getBytes("GB2312");
			if (bytes.length == 2) {
				int code = (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
				for (int i = 0; i < LETTERS.length(); i++) {
					if (code >= CODES[i] && code < CODES[i + 1]) {
						return LETTERS.charAt(i);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ch;
	}
}
