/*
 * Calls AccountUtils directly on fixed strings and compares each result with the exact value or
 * numeric code the friend screens get back; the tests share no state.
 */
package com.sellarel.cloud.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sellarel.cloud.base.account.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What the friend screens accept: phone or WeChat id to search, remark and tag names, ID cards
 * (check digit, birthday, gender).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactInputRulesTest {

	@Test
	public void searchTextIsAPhoneOrAWechatId() {
		// The dash and the inner space are dropped and the outer blanks trimmed.
		assertEquals("13800000001", AccountUtils.formatAccount(" 138-0000 0001 "));
		assertTrue(AccountUtils.isPhoneNumber("13800000001"));
		assertFalse(AccountUtils.isPhoneNumber("1380000000"));
		assertTrue(AccountUtils.isWechatAccount("wx_zhang3"));
		// The phone number accepted above is refused here, so that text is read only as a phone.
		assertFalse(AccountUtils.isWechatAccount("3zhang"));
		assertFalse(AccountUtils.isWechatAccount("13800000001"));
	}

	@Test
	public void remarkAndTagNamesAreNonEmptyShortAndWithoutSeparators() {
		assertEquals(0, AccountUtils.checkRemark("三哥"));
		// Blank text gives 10070; seventeen characters give 10071.
		assertEquals(10070, AccountUtils.checkRemark("  "));
		assertEquals(10071, AccountUtils.checkRemark("12345678901234567"));
		assertEquals(10072, AccountUtils.checkName("家人,朋友"));
		// checkName reuses 10071 for length but already refuses eleven characters.
		assertEquals(10071, AccountUtils.checkName("12345678901"));
	}

	@Test
	public void idCardNeedsItsCheckDigitAndGivesBirthdayAndGender() {
		String id = AccountUtils.normalizeIdCard(" 11010519491231002x ");
		assertEquals("11010519491231002X", id);
		assertEquals(0, AccountUtils.validateIdCard(id));
		assertEquals(13108, AccountUtils.validateIdCard("110105194912310021"));
		assertEquals(13128, AccountUtils.validateIdCard(""));
		// Digits seven to fourteen, 19491231, make the birthday; the seventeenth digit, 2, is even
		// and gives 女, while 1 in the next card gives 男.
		assertEquals("1949-12-31", AccountUtils.getBirthdayFromIdCard(id));
		assertEquals("女", AccountUtils.getGenderFromIdCard(id));
		assertEquals("男", AccountUtils.getGenderFromIdCard("440524188001010014"));
		// Month 13 is no date, so null.
		assertNull(AccountUtils.getBirthdayFromIdCard("110105194913310021"));
		assertEquals("0", AccountUtils.getAgeFromIdCard("abc"));
	}
}
