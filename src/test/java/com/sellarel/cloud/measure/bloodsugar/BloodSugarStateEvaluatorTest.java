package com.sellarel.cloud.measure.bloodsugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.sellarel.cloud.measure.bloodsugar.state.BloodSugarStateEvaluator;

import org.junit.Test;

import java.util.Map;

/**
 * The state of a reading by its meal period and value: the period collapses to fasting (0),
 * before a meal (1) or after a meal (2); the fasting table applies to people without diabetes,
 * the control-target table to people with it.
 */
public class BloodSugarStateEvaluatorTest {

	private static int state(double sugar, int period, boolean diabetes) {
		Map<String, Integer> result = BloodSugarStateEvaluator.evaluateState(sugar, period, diabetes);
		return result.get("state");
	}

	@Test
	public void mealPeriodsCollapseToFastingBeforeAndAfterAMeal() {
		// 0 and 1 are fasting and before dawn; 2, 4, 6 and 7 follow a meal; the rest precede one.
		assertEquals(0, BloodSugarStateEvaluator.toStateCategory(0));
		assertEquals(0, BloodSugarStateEvaluator.toStateCategory(1));
		assertEquals(2, BloodSugarStateEvaluator.toStateCategory(2));
		assertEquals(1, BloodSugarStateEvaluator.toStateCategory(3));
		assertEquals(2, BloodSugarStateEvaluator.toStateCategory(4));
		assertEquals(1, BloodSugarStateEvaluator.toStateCategory(5));
		assertEquals(2, BloodSugarStateEvaluator.toStateCategory(6));
		assertEquals(2, BloodSugarStateEvaluator.toStateCategory(7));
	}

	@Test
	public void theSameValueIsNormalBeforeAMealAndHighAfterFasting() {
		// 5.6 mmol/L (the glucometer's reading in the device tests): normal before lunch (3) and
		// after breakfast (2), but fasting (0) has no normal band and goes on to "high".
		assertEquals(4, state(5.6, 3, false));
		assertEquals(4, state(5.6, 2, false));
		assertEquals(5, state(5.6, 0, false));
	}

	@Test
	public void theNormalBandEndsLaterAfterAMeal() {
		assertEquals(4, state(6.1, 3, false));
		assertEquals(5, state(6.2, 3, false));
		assertEquals(4, state(7.7, 4, false));
		assertEquals(5, state(7.8, 4, false));
	}

	@Test
	public void lowAndHighBandsWithoutDiabetes() {
		assertEquals(2, state(2.8, 3, false));
		assertEquals(3, state(2.9, 3, false));
		assertEquals(3, state(3.8, 3, false));
		assertEquals(5, state(16.6, 3, false));
		assertEquals(6, state(16.7, 3, false));
		assertEquals(7, state(33.3, 3, false));
	}

	@Test
	public void withDiabetesTheControlTargetsApply() {
		assertEquals(1, state(2.7, 3, true));
		assertEquals(2, state(3.9, 3, true));
		assertEquals(3, state(4.3, 3, true));
		assertEquals(4, state(7.0, 3, true));
		assertEquals(5, state(7.1, 3, true));
		assertEquals(4, state(10.0, 2, true));
		assertEquals(5, state(10.1, 2, true));
		assertEquals(6, state(20.0, 2, true));
		assertEquals(7, state(40.0, 0, true));
	}

	@Test
	public void theTwoTablesGiveTheirOwnAdvice() {
		// A normal reading is advised from the table that judged it.
		int fasting = BloodSugarStateEvaluator.evaluateState(5.0, 3, false).get("suggestion");
		int target = BloodSugarStateEvaluator.evaluateState(5.0, 3, true).get("suggestion");
		assertNotEquals(fasting, target);
		assertEquals(fasting, (int) BloodSugarStateEvaluator.evaluateState(7.0, 2, false).get("suggestion"));
	}
}
