package com.sellarel.cloud.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.HeadGirth;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The state rules and their storage: the built-in rule of a type decides until a rule stored for
 * that type is loaded, which then decides for that type only; the state's picture comes from the
 * rule in force; a type without a rule leaves a record's state alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RuleStorageTest {

	private RuleCache rules;

	@Before
	public void openDatabase() {
		CloudDatabaseHelper.unInit();
		CloudDatabaseHelper.init(RuntimeEnvironment.getApplication());
		rules = MeasureManager.getInstance().getCache();
	}

	@After
	public void closeDatabase() throws Exception {
		rules.loadIntoCache("oxy");
		MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}

	private static int oxygenState(int oxygen) {
		BloodOxygen record = new BloodOxygen();
		record.setOxygen(oxygen);
		record.setRate(70);
		MeasureManager.getInstance().evaluate(record);
		return record.getAbnormal();
	}

	@Test
	public void aStoredRuleReplacesTheBuiltInOneForItsTypeOnly() {
		rules.loadIntoCache("oxy");
		assertNull(rules.findRule("oxy"));
		assertEquals(2, oxygenState(92));
		assertEquals("http://static.example/img/chat/gm_oxy_2x.png?time=1439365046", rules.getImageUrl("oxy", 2));

		rules.parseRules("{\"oxy\":["
				+ "{\"conds\":[{\"value1\":\">=92\"}],\"state\":1,\"result\":\"ok\",\"imageUrl\":\"http://static.example/ok.png\",\"imageUrlX\":\"\"},"
				+ "{\"conds\":[{\"value1\":\"<92\"}],\"state\":3,\"result\":\"low\",\"imageUrl\":\"http://static.example/low.png\",\"imageUrlX\":\"http://static.example/lowx.png\"}]}");
		assertNotNull(rules.findRule("oxy"));
		rules.loadIntoCache("oxy");
		assertEquals(1, oxygenState(92));
		assertEquals(3, oxygenState(91));
		// the plain picture where the rule has no X picture
		assertEquals("http://static.example/ok.png", rules.getImageUrl("oxy", 1));
		assertEquals("http://static.example/lowx.png", rules.getImageUrl("oxy", 3));
		assertNull(rules.getImageUrl("oxy", 2));
		// another type keeps its built-in rule
		rules.loadIntoCache("et");
		assertNull(rules.findRule("et"));
		assertNotNull(rules.getImageUrl("et", 2));
	}

	@Test
	public void aTypeWithoutARuleKeepsTheRecordsState() {
		HeadGirth girth = new HeadGirth();
		girth.setHeadGirth(40f);
		girth.setAbnormal(5);
		MeasureManager.getInstance().evaluate(girth);
		assertEquals(5, (int) girth.getAbnormal());
	}
}
