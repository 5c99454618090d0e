/*
 * Checks how the shared CodeRegistry maps a (table, code) pair to a string resource id. It covers
 * a code from table 16's own entries, a shared code reached through table 12, an unknown code, and
 * the code AccountUtils.checkRemark returns for an empty remark.
 */
package com.sellarel.framework.errorcode;

import static org.junit.Assert.assertEquals;

import com.sellarel.cloud.base.account.AccountUtils;
import com.sellarel.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CodeRegistryTest {
	@Test
	public void codeIsLookedUpToItsMessageInItsTable() {
		BaseCodeRegistry registry = CodeRegistry.getInstance();
		// Table 16, code 12304 must give that table's own entry, and the next assert checks that
		// the id resolves to the same text as the named resource.
		int id = registry.lookupCode(16, 12304);
		assertEquals(R.string.CONTACT_CODE_12304, id);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.CONTACT_CODE_12304),
				RuntimeEnvironment.getApplication().getString(id));
		// a shared code every table inherits, and an unknown one falling back to the -3 text
		assertEquals(R.string.SHARE_CODE_40001, (int) registry.lookupCode(12, 40001));
		// 99999 is in neither table 16 nor the shared codes, so the lookup must give the
		// undefined-status id.
		assertEquals(R.string.STATUS_CODE_UNDEFINED, (int) registry.lookupCode(16, 99999));
	}

	@Test
	public void anEmptyContactRemarkShowsTheEmptyMessage() {
		// the contact screens show AccountUtils.checkRemark's code through table 16
		int code = AccountUtils.checkRemark("");
		// The remark code goes through the same table 16 lookup the contact screens use.
		assertEquals(R.string.CONTACT_CODE_NICKNAME_EMPTY, (int) CodeRegistry.getInstance().lookupCode(16, code));
	}
}
