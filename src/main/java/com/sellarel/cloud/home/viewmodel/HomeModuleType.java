/*
 * Declares a fixed set of named module kinds with no fields or behaviour of their own.
 */
package com.sellarel.cloud.home.viewmodel;

public enum HomeModuleType {
	Weight,
	Antenatal,
	FetalMovement,
	FetalHeart,
	MomSchool,
	MomChange,
	Entertainment,
	MomFriends,
	More,
	CheckList,
	Calendar,
	BaseTemperature,
	MensesStatistic,
	ChildGrow,
	ChildTemperature,
	MomBabyWeight,
	Temperature,
}
