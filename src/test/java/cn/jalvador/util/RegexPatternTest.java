/*
 * Checks phone-number and login-name validation against sample inputs.
 */
package cn.jalvador.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegexPatternTest {

	/** The checks the registration and password screens run before sending. */
	@Test
	public void phoneAndPasswordChecks() {
		// Eleven digits starting 13 or 19 pass; ten digits, a 12 prefix or hyphens fail.
		assertTrue(RegexPattern.isPhone("13812345678"));
		assertTrue(RegexPattern.isPhone("19912345678"));
		assertFalse(RegexPattern.isPhone("1381234567"));
		assertFalse(RegexPattern.isPhone("12812345678"));
		assertFalse(RegexPattern.isPhone("138-1234-5678"));

		// Letters, digits and underscore pass; a space or Chinese characters fail.
		assertTrue(RegexPattern.isLoginName("abc_123"));
		assertFalse(RegexPattern.isLoginName("abc 123"));
		assertFalse(RegexPattern.isLoginName("密码123"));
	}
}
