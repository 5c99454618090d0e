package com.sellarel.cloud.measure.eartemperature;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sellarel.cloud.measure.MeasureManager;
import com.sellarel.cloud.measure.MeasureTestSupport;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.database.CloudDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The states the temperature rules give a reading, as the screens evaluate it before saving:
 * up to 35.9 low (1), up to 37.2 normal (2), up to 39 fever (3), above high fever (4), whatever
 * body site the reading was taken at; a basal temperature is always normal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemperatureRulesTest {

	@Before
	public void database() {
		CloudDatabaseHelper.unInit();
		// the DAOs of an earlier test's database are not to be reused
		com.j256.ormlite.dao.DaoManager.clearCache();
		CloudDatabaseHelper.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() throws Exception {
		MeasureTestSupport.awaitBackgroundTasks();
		CloudDatabaseHelper.unInit();
	}

	private static int state(float value, EarTemperature.MeasureSection site) {
		EarTemperature reading = new EarTemperature();
		reading.setTemperature(value);
		reading.setValueType(site.getValue());
		MeasureManager.getInstance().evaluate(reading);
		return reading.getAbnormal();
	}

	@Test
	public void lowAndFeverThresholdsForEveryBodySite() {
		assertEquals(1, state(35.9f, EarTemperature.MeasureSection.Ear));
		assertEquals(2, state(36.0f, EarTemperature.MeasureSection.Ear));
		assertEquals(2, state(37.2f, EarTemperature.MeasureSection.Ear));
		assertEquals(3, state(37.3f, EarTemperature.MeasureSection.Ear));
		assertEquals(3, state(39.0f, EarTemperature.MeasureSection.Ear));
		assertEquals(4, state(39.1f, EarTemperature.MeasureSection.Ear));

		// the same thresholds whatever the body site
		for (EarTemperature.MeasureSection site : EarTemperature.MeasureSection.values()) {
			assertEquals(site.name(), 1, state(35.5f, site));
			assertEquals(site.name(), 2, state(36.8f, site));
			assertEquals(site.name(), 3, state(38.0f, site));
			assertEquals(site.name(), 4, state(40.0f, site));
		}

		// a basal temperature is always normal
		BaseBodyTemperature bbt = new BaseBodyTemperature();
		bbt.setTemperature(37.4f);
		MeasureManager.getInstance().evaluate(bbt);
		assertEquals(2, bbt.getAbnormal().intValue());
	}
}
