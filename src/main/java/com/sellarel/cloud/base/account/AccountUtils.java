/*
 * Static checks for login, registration, contact, ID-card and profile input. Each check returns 0
 * when the text passes, or else the first error code it hits, testing emptiness first, then
 * length, then allowed characters. Registration and password reset call validatePhone before
 * validatePassword, so an account error hides any password error. The contact checks share
 * checkText, and the profile name checks share checkPersonName, which takes an error code for each
 * failure. Every ID-card helper except the gender one relies on birthdayOf to parse and bound the
 * birth date inside the number.
 */
package com.sellarel.cloud.base.account;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 账号输入的校验。返回0表示通过，否则为登录模块（错误码表10）的错误码：
 * 10045 账号为空，10046 账号不合法，10060 密码为空，10061 密码不合法，10070 昵称为空。
 */
public class AccountUtils {

	/**
	 * The domain must end in a dot and at least two letters; isEmail matches this against trimmed
	 * text, so leading or trailing spaces still pass.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/** 中国大陆手机号：1开头的11位数字 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	/** 密码长度范围 */
	private static final int PASSWORD_MIN = 6;
	/**
	 * validatePassword treats both bounds as inclusive: lengths 6 and 16 pass, while 5 and 17 give
	 * 10061.
	 */
	private static final int PASSWORD_MAX = 16;

	private AccountUtils() {
	}

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text.trim()).matches();
	}

	/**
	 * 登录/注册账号（手机号或邮箱）的校验。
	 */
	public static int validatePhone(String account) {
		// TextUtils.isEmpty is true for both null and "", so either gives 10045.
		if (TextUtils.isEmpty(account)) {
			return 10045;
		}
		// Either form is accepted, but PHONE is matched on the untrimmed text, so "13800000000 "
		// with a trailing space fails while an email with spaces around it passes.
		if (isEmail(account) || PHONE.matcher(account).matches()) {
			return 0;
		}
		return 10046;
	}

	private static int validatePassword(String password) {
		if (TextUtils.isEmpty(password)) {
			return 10060;
		}
		// Only the count of chars is checked; no character classes are required.
		if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
			return 10061;
		}
		return 0;
	}

	/**
	 * 注册的账号与密码；验证码由服务器校验。
	 */
	public static int validateRegistration(String account, String password, String verifyCode) {
		// The account code is returned unchanged when nonzero, so a bad password is reported only
		// after the account passes.
		int code = validatePhone(account);
		return code != 0 ? code : validatePassword(password);
	}

	/**
	 * 注册的个人资料：昵称不能为空（昵称的字符与长度由注册页另行检查）。
	 */
	public static int validatePersonInfo(String nickname, String birthday, String gender) {
		// The null test runs before trim is called, and a nickname made only of spaces also gives
		// 10070.
		if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(nickname.trim())) {
			return 10070;
		}
		return 0;
	}

	/**
	 * 重置密码：账号与新密码；验证码由服务器校验。
	 */
	public static int checkResetPassword(String target, String newPassword, String verifyCode) {
		int code = validatePhone(target);
		return code != 0 ? code : validatePassword(newPassword);
	}

	/**
	 * 头像地址不是网络地址（如本地路径）时，不能提交给服务器。
	 */
	public static boolean isInvalidHeadPortrait(String headPortrait) {
		return !TextUtils.isEmpty(headPortrait) && !headPortrait.startsWith("http://") && !headPortrait.startsWith("https://");
	}

	// ---------------------------------------------------------------- 联系人（好友、备注、标签、身份证）

	/** 微信号：字母开头，6到20位字母、数字、下划线或减号 */
	private static final Pattern WECHAT = Pattern.compile("^[A-Za-z][A-Za-z0-9_-]{5,19}$");

	/** 备注与标签名中不允许的字符（标签以逗号分隔保存） */
	private static final Pattern NAME_FORBIDDEN = Pattern.compile("[,，\\\\'\"<>&;]");

	private static final int REMARK_MAX = 16;
	private static final int TAG_MAX = 10;

	/**
	 * validateIdCard multiplies each of the first 17 digits by the weight at the same position,
	 * and uses the sum modulo 11 as an index into ID_CHECK; the character there must equal the
	 * 18th character.
	 */
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECK = "10X98765432";

	/** 搜索好友时输入的账号：去掉空白与分隔的减号 */
	public static String formatAccount(String text) {
		// Removes every whitespace and hyphen anywhere, so "138-0000 0000" becomes "13800000000";
		// null yields "" rather than null.
		return text == null ? "" : text.replaceAll("[\\s-]", "");
	}

	public static boolean isPhoneNumber(String text) {
		return text != null && PHONE.matcher(text).matches();
	}

	public static boolean isWechatAccount(String text) {
		return text != null && !PHONE.matcher(text).matches() && WECHAT.matcher(text).matches();
	}

	/**
	 * 好友备注：0通过，10070为空，10071过长，10072含有不允许的字符。
	 */
	public static int checkRemark(String remark) {
		return checkText(remark, REMARK_MAX);
	}

	/**
	 * 标签名：0通过，10070为空，10071过长，10072含有不允许的字符。
	 */
	public static int checkName(String name) {
		return checkText(name, TAG_MAX);
	}

	/**
	 * The order of checks decides the code. Blank text (null, empty or only spaces) gives 10070. A
	 * raw length over max, spaces included, gives 10071. One forbidden character anywhere, found
	 * with find(), gives 10072.
	 */
	private static int checkText(String text, int max) {
		if (text == null || TextUtils.isEmpty(text.trim())) {
			return 10070;
		}
		if (text.length() > max) {
			return 10071;
		}
		if (NAME_FORBIDDEN.matcher(text).find()) {
			return 10072;
		}
		return 0;
	}

	/** 身份证号：去掉空白，末位x写作X */
	public static String normalizeIdCard(String idCard) {
		// Uppercasing with a fixed locale turns a trailing x into X whatever the device locale is,
		// which the [\dX] pattern in validateIdCard needs.
		return idCard == null ? "" : idCard.replaceAll("\\s", "").toUpperCase(java.util.Locale.US);
	}

	/**
	 * 身份证号（18位带校验位，或15位旧号）：0通过，13128为空，13108不合法（设置模块错误码表15）。
	 */
	public static int validateIdCard(String idCard) {
		if (TextUtils.isEmpty(idCard)) {
			return 13128;
		}
		// A 15-digit number has no check character, so only its embedded birth date is validated.
		if (idCard.matches("^\\d{15}$")) {
			return birthdayOf(idCard) != null ? 0 : 13108;
		}
		// A lowercase x fails this pattern, so the text should go through normalizeIdCard first.
		if (!idCard.matches("^\\d{17}[\\dX]$") || birthdayOf(idCard) == null) {
			return 13108;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// For example, a sum of 189 gives 189 % 11 = 2, so the 18th character must be
		// ID_CHECK.charAt(2), which is 'X'.
		return ID_CHECK.charAt(sum % 11) == idCard.charAt(17) ? 0 : 13108;
	}

	/** 身份证号中的出生日期（yyyy-MM-dd），号码不合法时为null */
	public static String getBirthdayFromIdCard(String idCard) {
		// Null is mapped to null here because birthdayOf would dereference it.
		java.util.Calendar birthday = idCard == null ? null : birthdayOf(idCard);
		return birthday == null ? null
				: String.format(java.util.Locale.US, "%tF", birthday);
	}

	/** 身份证号表示的性别："男"或"女"（倒数第二位，旧号为末位，奇数为男），号码不合法时为null */
	public static String getGenderFromIdCard(String idCard) {
		if (idCard == null || (idCard.length() != 18 && idCard.length() != 15)) {
			return null;
		}
		// Only the length is checked, so a gender can come back for a number that validateIdCard
		// rejects.
		char c = idCard.charAt(idCard.length() == 18 ? 16 : 14);
		return !Character.isDigit(c) ? null : (c - '0') % 2 == 1 ? "男" : "女";
	}

	/** 身份证号表示的周岁年龄（今天），号码不合法时为"0" */
	public static String getAgeFromIdCard(String idCard) {
		java.util.Calendar birthday = idCard == null ? null : birthdayOf(idCard);
		if (birthday == null) {
			return "0";
		}
		java.util.Calendar today = java.util.Calendar.getInstance();
		int age = today.get(java.util.Calendar.YEAR) - birthday.get(java.util.Calendar.YEAR);
		int month = today.get(java.util.Calendar.MONTH) - birthday.get(java.util.Calendar.MONTH);
		// One year is taken off when this year's birthday is still ahead. Born in month 8 on day
		// 15, and checked in month 8 on day 14 of the year 24 later, the month difference is 0 and
		// 14 < 15, so the age becomes 23.
		if (month < 0 || (month == 0 && today.get(java.util.Calendar.DAY_OF_MONTH) < birthday.get(java.util.Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return String.valueOf(Math.max(age, 0));
	}

	private static java.util.Calendar birthdayOf(String idCard) {
		String digits;
		if (idCard.length() == 18) {
			// An 18-char number carries YYYYMMDD at offsets 6 to 13; a 15-char number carries
			// YYMMDD at 6 to 11, which gets the century 19 prepended.
			digits = idCard.substring(6, 14);
		} else if (idCard.length() == 15) {
			digits = "19" + idCard.substring(6, 12);
		} else {
			return null;
		}
		if (!digits.matches("\\d{8}")) {
			return null;
		}
		java.util.Calendar c = java.util.Calendar.getInstance();
		// In non-lenient mode, getTimeInMillis throws for an impossible date such as month 13 or
		// day 30 of February, and that becomes null; a lenient calendar would roll the date
		// forward instead.
		c.setLenient(false);
		c.clear();
		c.set(Integer.parseInt(digits.substring(0, 4)), Integer.parseInt(digits.substring(4, 6)) - 1,
				Integer.parseInt(digits.substring(6, 8)));
		try {
			c.getTimeInMillis();
		} catch (IllegalArgumentException e) {
			return null;
		}
		// A birth date later than now makes the number invalid.
		return c.after(java.util.Calendar.getInstance()) ? null : c;
	}

	// ---------------------------------------------------------------- 个人资料（设置模块错误码表15、宝宝错误码表17）

	/** 真实姓名、昵称、宝宝名中允许的字符：汉字、字母、数字、减号、下划线与空格 */
	private static final Pattern NAME_CHARS = Pattern.compile("^[\u4e00-\u9fa5A-Za-z0-9_\\- ]+$");

	private static final int REAL_NAME_MAX = 20;
	private static final int NICKNAME_MAX = 16;
	private static final int BABY_NAME_MAX = 8;
	private static final int ADDRESS_MAX = 100;

	/** 文本的长度：汉字等非ASCII字符计2，其余计1 */
	public static int getTextLength(String text) {
		if (text == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			// Each char at or above 0x80 counts 2, so "张三ab" has length 6.
			length += text.charAt(i) < 0x80 ? 1 : 2;
		}
		return length;
	}

	/** 只由数字组成（非空） */
	public static boolean isNumeric(String text) {
		return !TextUtils.isEmpty(text) && text.matches("\\d+");
	}

	/** 真实姓名：0通过，10066为空，10068过长，10067含有不允许的字符 */
	public static int checkRealName(String name) {
		return checkPersonName(name, REAL_NAME_MAX, 10066, 10068, 10067);
	}

	/** 昵称：0通过，10070为空，10072过长，10071含有不允许的字符 */
	public static int validateNickname(String nickname) {
		return checkPersonName(nickname, NICKNAME_MAX, 10070, 10072, 10071);
	}

	/** 宝宝名：0通过，6001为空，6002过长，6003含有不允许的字符 */
	public static int validateBabyName(String name) {
		return checkPersonName(name, BABY_NAME_MAX, 6001, 6002, 6003);
	}

	/**
	 * The length is measured with getTextLength, so under NICKNAME_MAX 16 eight Chinese characters
	 * is the most allowed; the whole name must then match NAME_CHARS.
	 */
	private static int checkPersonName(String name, int max, int empty, int tooLong, int illegal) {
		if (name == null || TextUtils.isEmpty(name.trim())) {
			return empty;
		}
		if (getTextLength(name) > max) {
			return tooLong;
		}
		return NAME_CHARS.matcher(name).matches() ? 0 : illegal;
	}

	/** 绑定的邮箱：0通过，13105为空，13106不合法 */
	public static int checkEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			return 13105;
		}
		return isEmail(email) ? 0 : 13106;
	}

	/** 绑定的手机号：0通过，13127为空，13107不合法 */
	public static int checkPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return 13127;
		}
		return isPhoneNumber(phone) ? 0 : 13107;
	}

	/** 所在地区与详细地址：0通过，13109未选地区，13110详细地址过长 */
	public static int checkAddress(String location, String address) {
		if (TextUtils.isEmpty(location)) {
			return 13109;
		}
		// A null or empty address has length 0 and passes; only the location is required.
		return getTextLength(address) > ADDRESS_MAX ? 13110 : 0;
	}

}
