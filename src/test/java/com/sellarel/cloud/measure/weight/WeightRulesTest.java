package com.sellarel.cloud.measure.weight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The weight rules: BMI, the weight range recommended for a week of pregnancy, the grading of a
 * body-fat reading and how a record keeps, shows and sends the seven factors of a reading.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeightRulesTest {

	@Test
	public void bmiIsWeightOverHeightInMetresSquared() {
		assertEquals(22.86f, BmiCalculator.calculateBmi(70f, 175f), 0.01f);
		assertEquals(BmiLevel.Low, BmiCalculator.classifyWeight(45f, 165f));
		assertEquals(BmiLevel.Normal, BmiCalculator.classifyWeight(60f, 165f));
		assertEquals(BmiLevel.OverWeight, BmiCalculator.classifyWeight(75f, 165f));
		assertEquals(BmiLevel.Fat, BmiCalculator.classifyWeight(90f, 165f));
	}

	@Test
	public void idealWeightGrowsWithThePregnancyWeekAndTheBmiBeforePregnancy() {
		// the first weeks keep the weight before pregnancy
		assertArrayEquals(new float[] { 60f, 60f }, BmiCalculator.getTrendRange(1, 60f, 165f), 0.001f);
		// weeks 2 to 11 widen linearly
		assertArrayEquals(new float[] { 60.2f, 60.8f }, BmiCalculator.getTrendRange(6, 60f, 165f), 0.001f);
		// from week 12 by the BMI before pregnancy: normal +0.5 +0.35/week .. +2 +0.5/week
		assertArrayEquals(new float[] { 61.2f, 63f }, BmiCalculator.getTrendRange(14, 60f, 165f), 0.001f);
		// underweight may gain more
		assertArrayEquals(new float[] { 49f, 51.6f }, BmiCalculator.getTrendRange(20, 45f, 165f), 0.001f);
	}

	@Test
	public void readingIsGradedWithTheBodyFatRules() {
		// the scale's reading "62.5:22.1:55.0:43.0:23.0:2.6:5:1350" after the weight: body fat,
		// water, muscle, BMI, bone, visceral fat, basal metabolism of a 29-year-old woman, 165 cm;
		// her muscle is above the 36.5 to 42.5 of women over 160 cm
		float[] values = { 22.1f, 55f, 43f, 23f, 2.6f, 5f, 1350f };
		float[] states = WeightEvaluator.evaluate(values, new float[] { 29, 165, 62.5f }, false);
		assertArrayEquals(new float[] { 2, 2, 3, 2, 2, 2, 2 }, states, 0f);

		// a man of the same figure has too little body fat, and heavy visceral fat counts as high
		float[] man = WeightEvaluator.evaluate(new float[] { 10f, 55f, 40.2f, 23f, 2.6f, 15f, 1350f },
				new float[] { 29, 165, 62.5f }, true);
		assertEquals(1f, man[0], 0f);
		assertEquals(5f, man[5], 0f);
		// water of a man within 55 to 65 is normal
		assertEquals(2f, man[1], 0f);

		// factors the scale did not measure stay ungraded
		float[] weightOnly = WeightEvaluator.evaluate(new float[7], new float[] { 29, 165, 62.5f }, false);
		assertArrayEquals(new float[7], weightOnly, 0f);
	}

	@Test
	public void recordShowsTheFactorsWithBmiFirstAndSendsThemByName() throws Exception {
		WeightEntity record = new WeightEntity();
		record.setWeight(62.5f);
		record.setBMI(23f);
		record.setValues(new float[] { 22.1f, 55f, 43f, 23f, 2.6f, 5f, 1350f }, new float[] { 2, 2, 3, 2, 2, 2, 2 });

		List<WeightEntity.FactorItem> shown = record.getShowFactorItemList();
		assertEquals(7, shown.size());
		assertEquals("BMI", shown.get(0).name);
		assertEquals("bodyFat", shown.get(1).name);
		assertEquals(22.1f, shown.get(1).value, 0.001f);
		assertEquals("muscleContent", shown.get(2).name);
		assertEquals(3, shown.get(2).state.intValue());
		assertEquals("BMR", shown.get(6).name);

		JSONArray sent = record.getArrayValues();
		assertEquals(7, sent.length());
		assertEquals("bodyWater", sent.getJSONObject(1).getString("name"));
		assertEquals(55.0, sent.getJSONObject(1).getDouble("value"), 0.001);

		// what the server keeps comes back as the same record
		JSONObject fromServer = new JSONObject().put("measureuid", "w-1").put("value1", 62.5).put("values", sent)
				.put("state", 2);
		WeightEntity back = WeightEntity.createWeightEntityList(new JSONArray().put(fromServer), null).get(0);
		assertEquals(62.5f, back.getWeight(), 0.001f);
		assertEquals(23f, back.getBMI(), 0.001f);
		assertEquals(3, back.getShowFactorItemList().get(2).state.intValue());
		assertTrue(back.isHealthState());
	}

	@Test
	public void weightOnlyRecordStillShowsSevenEmptyFactors() throws Exception {
		WeightEntity record = new WeightEntity();
		record.setWeight(3.2f);
		List<WeightEntity.FactorItem> shown = record.getShowFactorItemList();
		assertEquals(7, shown.size());
		for (WeightEntity.FactorItem item : shown) {
			assertEquals(0f, item.value, 0f);
		}
		assertEquals(0, record.getArrayValues().length());

		record.setAbnormal(3);
		assertFalse(record.isHealthState());
	}

	@Test
	public void recordTravelsInAParcel() {
		WeightEntity record = new WeightEntity();
		record.setMeasureUID("w-2");
		record.setWeight(3.2f);
		record.setBabyName("老大");
		record.setValues(new float[] { 1, 2, 3, 4, 5, 6, 7 }, new float[7]);
		Parcel parcel = Parcel.obtain();
		record.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		WeightEntity copy = WeightEntity.CREATOR.createFromParcel(parcel);
		assertEquals("w-2", copy.getMeasureUID());
		assertEquals(3.2f, copy.getWeight(), 0f);
		assertEquals("老大", copy.getBabyName());
		assertEquals(4f, copy.getShowFactorItemList().get(0).value, 0f);
	}
}
