package com.sellarel.cloud.measure.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.measure.weight.controller.WeightMeasureController;
import com.sellarel.cloud.measure.weight.controller.WeightType;
import com.sellarel.cloud.measure.weight.controller2.WeightRecordController;
import com.sellarel.cloud.measure.weight.mombaby.WeightMombabyFragment;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The rules the weighing pages rest on: which page each stage of the weight proxy shows (by its
 * supplement and input flags, the profile and the mode), when a profile counts as incomplete, and
 * how a scale reading becomes a record (the factors are kept only for a plausible person and
 * weight; a missing BMI is worked out from the height).
 */
@RunWith(RobolectricTestRunner.class)
public class WeightPageRulesTest {

	private static ContactPerson person(String height, Integer athleteType, Boolean gender, String birthday) {
		ContactPerson person = new ContactPerson();
		person.setHeight(height);
		person.setAthleteType(athleteType);
		person.setGender(gender);
		person.setBirthday(birthday);
		return person;
	}

	@Test
	public void eachStageShowsItsPage() {
		WeightMeasureController proxy = new WeightMeasureController(MeasureType.WEIGHT);
		proxy.bindContact(person("165", 1, false, "1995-05-05"));
		assertTrue(proxy.createListFragment(null) instanceof WeightConnectFragment);
		proxy.setInput(true);
		assertTrue(proxy.createListFragment(null) instanceof WeightInputFragment2);
		// supplementing goes before entering by hand
		proxy.setSupplement(true);
		assertTrue(proxy.createListFragment(null) instanceof WeightSupplementFragment);

		// without a height the input page asks for the profile first
		proxy.bindContact(person(null, 1, false, "1995-05-05"));
		assertTrue(proxy.createMonthlyDetailFragment(null) instanceof WeightInputFragment);

		// the result: personal, or mother-and-baby for any other mode (also none)
		proxy.setWeightType(WeightType.Normal);
		assertTrue(proxy.createStatFragment(null) instanceof WeightMeasureFragment2);
		proxy.setWeightType(WeightType.MaternalAndChild);
		assertTrue(proxy.createStatFragment(null) instanceof WeightMombabyFragment);
		proxy.setWeightType(null);
		assertTrue(proxy.createStatFragment(null) instanceof WeightMombabyFragment);
	}

	@Test
	public void aProfileNeedsHeightAthleteTypeGenderAndBirthday() {
		WeightMeasureController proxy = new WeightMeasureController(MeasureType.WEIGHT);
		proxy.bindContact(person("165", 1, false, "1995-05-05"));
		assertFalse(proxy.isProfileIncomplete());
		proxy.bindContact(person("0", 1, false, "1995-05-05"));
		assertTrue(proxy.isProfileIncomplete());
		proxy.bindContact(person("abc", 1, false, "1995-05-05"));
		assertTrue(proxy.isProfileIncomplete());
		proxy.bindContact(person("165", 0, false, "1995-05-05"));
		assertTrue(proxy.isProfileIncomplete());
		// the strict check (entering by hand) needs the height only
		assertFalse(proxy.checkProfileIncomplete(true));
		proxy.bindContact(person("165", 1, null, "1995-05-05"));
		assertTrue(proxy.isProfileIncomplete());
		proxy.bindContact(person("165", 1, true, ""));
		assertTrue(proxy.isProfileIncomplete());
	}

	@Test
	public void aReadingKeepsItsFactorsOnlyForAPlausiblePerson() {
		WeightRecordController records = new WeightRecordController();
		String[] reading = "62.5:22.1:55.0:40.2:23.0:2.6:5:1350".split(":");
		WeightEntity adult = records.createWeightByValues(reading.clone(), System.currentTimeMillis(), false,
				new float[] { 29, 165 }, null, new HashMap<String, String>());
		assertEquals(62.5f, adult.getWeight(), 0.001f);
		assertEquals(23f, adult.getBMI(), 0.001f);
		assertEquals(22.1f, adult.getShowFactorItemList().get(1).value, 0.001f);

		// a child of 8: the body fat analysis does not apply, the BMI is worked out from the height
		WeightEntity child = records.createWeightByValues(reading.clone(), System.currentTimeMillis(), false,
				new float[] { 8, 165 }, null, new HashMap<String, String>());
		assertEquals(0f, child.getShowFactorItemList().get(1).value, 0f);
		assertEquals(23f, child.getBMI(), 0.001f);

		// a weight under 30 kg likewise; 25 kg at 1.65 m is a BMI of 9.2
		String[] light = "25.0:22.1:55.0:40.2:23.0:2.6:5:1350".split(":");
		WeightEntity lightOne = records.createWeightByValues(light, System.currentTimeMillis(), false,
				new float[] { 29, 165 }, null, new HashMap<String, String>());
		assertEquals(9.2f, lightOne.getBMI(), 0.001f);
		assertEquals("0", light[1]);
	}
}
