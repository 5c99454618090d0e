/*
 * Defines short string codes for medical examinations and lab tests, and lazily builds one shared
 * map from each code to its Chinese display label. getCheckMapType fills the static map on its
 * first call and returns that same map instance on every later call, so all callers share one
 * mutable map. The map is keyed by the constants' string values, not their names. Constants that
 * share a value therefore collapse into a single entry: TYPE_NVB and TYPE_NVU are both "NVU", and
 * TYPE_UTB equals TYPE_USB.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import java.util.HashMap;
import java.util.Map;

public class CheckType {

	public static final String TYPE_BCF = "BCF";
	public static final String TYPE_HBS = "HBS";
	public static final String TYPE_TM = "TM";
	public static final String TYPE_GRAD1 = "GRAD1";
	public static final String TYPE_GRAD2 = "GRAD2";
	public static final String TYPE_BT = "BT";
	public static final String TYPE_FK = "FK";
	public static final String TYPE_BGA = "BGA";
	public static final String TYPE_FR = "FR";
	public static final String TYPE_ACPD = "ACPD";
	public static final String TYPE_CSA = "CSA";
	public static final String TYPE_RAPA = "RAPA";
	public static final String TYPE_CDU = "CDU";
	public static final String TYPE_PTH = "PTH";
	public static final String TYPE_HBV_DNA = "HBV-DNA";
	public static final String TYPE_BKV = "BKV";
	public static final String TYPE_MPA = "MPA";
	/**
	 * The value is "RF" rather than a form of the constant's name, so lookups and comparisons for
	 * renal function must use "RF".
	 */
	public static final String TYPE_RENAL = "RF";
	public static final String TYPE_LF = "LF";// 肝功能

	/**
	 * Holds the same value "NVU" as TYPE_NVU below, so the two constants are interchangeable in
	 * equality checks and map lookups.
	 */
	public static final String TYPE_NVB = "NVU"; // 颈部血管B超
	public static final String TYPE_ECG = "ECG"; // 心电图
	public static final String TYPE_CXR = "CXR";// 胸
	public static final String TYPE_UCG = "UCG";// 心脏超声
	public static final String TYPE_BL = "BL";// 血脂
	public static final String TYPE_BINGLI = "BINGLI"; // 病理
	public static final String TYPE_NVU = "NVU"; // 颈部血管B超

	public static final String TYPE_UPCB = "UPCB";// 尿蛋白、尿素、肌酐测定

	public static final String TYPE_ARC = "ARC";// 腹水常规检查

	public static final String TYPE_CBP = "CBP";// 腹透液Cr、BuN、pro


	public static final String TYPE_TSX = "TSX";// 铁三项/铁代谢
	public static final String TYPE_CGSX = "CGSX";// 常规四项

	public static final String TYPE_LCT = "LCT";// 肺部CT
	public static final String TYPE_PECT = "PECT";// 肺部增强CT
	public static final String TYPE_LGSPU = "LGSPU";// 肝胆脾胰超声
	public static final String TYPE_USB = "USB";// 泌尿系B超
	/**
	 * Has the value "USB", the same as TYPE_USB, so it matches the urinary B-ultrasound code and
	 * resolves to that label in the map.
	 */
	public static final String TYPE_UTB = "USB";
	public static final String TYPE_RA = "RA";// 移植肾超声
	public static final String TYPE_AU = "AU";// 腹水超声
	public static final String TYPE_TU = "TU";// 胸水超声
	public static final String TYPE_NT = "NT";// NT检查
	public static final String TYPE_TF = "TF";// 甲状腺功能
	public static final String TYPE_BIS = "BIS";// 宫颈检查(Bishop评分)
	public static final String TYPE_ODAD = "ODAD";// 产科B超检查
	public static final String TYPE_B2P = "B2P";// B2微球蛋白
	public static final String TYPE_OGCT = "OGCT";// 糖耐量筛查
	public static final String TYPE_TPPAAB = "TPPAAB";// 梅毒螺旋体抗体
	public static final String TYPE_HIVAB = "HIVAB";// 人免疫缺陷病毒抗体
	public static final String TYPE_TRF_PA = "TRF-PA";// 转铁蛋白+前白蛋白测定
	public static final String TYPE_PAPP_A = "PAPP-A";// 唐氏筛查

	public static final String TYPE_HDCT = "HDCT";// 头部CT
	public static final String TYPE_HMRI = "HMRI";// 头颅MRI
	public static final String TYPE_UNALN = "UNALN";// 颈部及颌下淋巴结超声
	public static final String TYPE_ILN = "ILN";// 腹股沟淋巴结超声
	public static final String TYPE_RACT = "RACT";// 肾动脉CT
	public static final String TYPE_RVCT = "RVCT";// 肾静脉CT
	public static final String TYPE_MRU = "MRU";// 磁共振泌尿系水成像检查
	public static final String TYPE_CTU = "CTU";// CT尿路造影

	// 血管彩超
	public static final String TYPE_LULAU = "LULAU";// 左上肢动脉超声
	public static final String TYPE_RULAU = "RULAU";// 右上肢动脉超声
	public static final String TYPE_RLEAU = "RLEAU";// 右下肢动脉超声
	public static final String TYPE_LLEAU = "LLEAU";// 左下肢动脉超声

	/**
	 * The value "LUEVU" has its letters in a different order from the constant name; map keys and
	 * comparisons use the value, not the name.
	 */
	public static final String TYPE_LUEUV = "LUEVU";// 左上肢静脉超声
	public static final String TYPE_RUEVU = "RUEVU";// 右上肢静脉超声
	public static final String TYPE_RLEVU = "RLEVU";// 右下肢静脉超声
	/**
	 * The value "LLEUV" likewise differs in letter order from the constant name, and the map is
	 * keyed by "LLEUV".
	 */
	public static final String TYPE_LLEVU = "LLEUV";// 左下肢静脉超声

	public static final String TYPE_GHB = "GHB";//糖化血红蛋白
	public static final String TYPE_RB = "RB";//血常规
	public static final String TYPE_RT = "RT";//尿常规
	public static final String TYPE_BB = "BB";//血生化全套

	/**
	 * Public and static, so one instance is shared across the process. It stays empty until
	 * getCheckMapType runs, so reading the field directly before that call finds no labels.
	 */
	public static Map<String, String> mapCheckListType = new HashMap<String, String>();

	/**
	 * Returns the code-to-label map, filling it with every put below only on the first call that
	 * finds it empty. Later calls skip the puts and return the already-filled map at once.
	 */
	public static Map<String, String> getCheckMapType() {
		// The fill runs only while the map is empty. Any entry already present stops the whole
		// fill, including one a caller added through the public field before the first call, and
		// the map then holds only that caller's entries.
		if (!mapCheckListType.isEmpty()) {
			return mapCheckListType;
		}
		mapCheckListType.put(TYPE_RB, "血常规");
		mapCheckListType.put(TYPE_RT, "尿常规");
		mapCheckListType.put(TYPE_BB, "血生化全套");
		mapCheckListType.put(TYPE_BCF, "凝血功能");
		mapCheckListType.put(TYPE_HBS, "肝炎系列");
		mapCheckListType.put(TYPE_TM, "肿瘤标志物");
		mapCheckListType.put(TYPE_GRAD1, "群体反应抗体(PRAⅠ)");
		mapCheckListType.put(TYPE_GRAD2, "群体反应抗体(PRAⅡ)");
		mapCheckListType.put(TYPE_BT, "血型");
		mapCheckListType.put(TYPE_FK, "他克莫司浓度");
		mapCheckListType.put(TYPE_BGA, "血气分析");
		mapCheckListType.put(TYPE_FR, "粪便常规");
		mapCheckListType.put(TYPE_ACPD, "超敏C反应蛋白");
		mapCheckListType.put(TYPE_CSA, "环孢素浓度");
		mapCheckListType.put(TYPE_RAPA, "雷帕霉素浓度");
		mapCheckListType.put(TYPE_CDU, "移植彩超");
		mapCheckListType.put(TYPE_PTH, "甲状旁腺激素");
		mapCheckListType.put(TYPE_HBV_DNA, "乙肝病毒");
		mapCheckListType.put(TYPE_BKV, "多瘤病毒");
		mapCheckListType.put(TYPE_MPA, "霉酚酸");
		mapCheckListType.put(TYPE_RENAL, "肾功能");
		mapCheckListType.put(TYPE_USB, "泌尿系B超");
		mapCheckListType.put(TYPE_LF, "肝功能");
		// TYPE_NVB and the later TYPE_NVU put write the same key "NVU" with the same label, so the
		// map ends with one entry for it.
		mapCheckListType.put(TYPE_NVB, "颈部血管B超");

		mapCheckListType.put(TYPE_BL, "血脂");
		mapCheckListType.put(TYPE_BINGLI, "病理");
		mapCheckListType.put(TYPE_NVU, "颈部血管B超");

		mapCheckListType.put(TYPE_ECG, "心电图");
		mapCheckListType.put(TYPE_UCG, "心超");
		mapCheckListType.put(TYPE_CXR, "胸片");

		mapCheckListType.put(TYPE_LCT, "肺部CT");
		mapCheckListType.put(TYPE_PECT, "肺部增强CT");
		mapCheckListType.put(TYPE_LGSPU, "肝胆脾胰超声");
		// TYPE_USB was already put above with the same label, so this put replaces the entry with
		// an identical value and the map does not change.
		mapCheckListType.put(TYPE_USB, "泌尿系B超");
		mapCheckListType.put(TYPE_RA, "移植肾超声");
		mapCheckListType.put(TYPE_AU, "腹水超声");
		mapCheckListType.put(TYPE_TU, "胸水超声");


		mapCheckListType.put(TYPE_HDCT, "头部CT");
		mapCheckListType.put(TYPE_HMRI, "头颅MRI");
		mapCheckListType.put(TYPE_UNALN, "颈部及颌下淋巴结超声");
		mapCheckListType.put(TYPE_ILN, "腹股沟淋巴结超声");
		mapCheckListType.put(TYPE_RACT, "肾动脉CT");
		mapCheckListType.put(TYPE_RVCT, "肾静脉CT");
		mapCheckListType.put(TYPE_MRU, "磁共振泌尿系水成像检查");
		mapCheckListType.put(TYPE_CTU, "CT尿路造影");

		mapCheckListType.put(TYPE_LULAU, "左上肢动脉超声");
		mapCheckListType.put(TYPE_RULAU, "右上肢动脉超声");
		mapCheckListType.put(TYPE_RLEAU, "右下肢动脉超声");
		mapCheckListType.put(TYPE_LLEAU, "左下肢动脉超声");
		mapCheckListType.put(TYPE_LUEUV, "左上肢静脉超声");
		mapCheckListType.put(TYPE_RUEVU, "右上肢静脉超声");
		mapCheckListType.put(TYPE_RLEVU, "右下肢静脉超声");
		mapCheckListType.put(TYPE_LLEVU, "左下肢静脉超声");


		mapCheckListType.put(TYPE_GHB, "糖化血红蛋白");
		mapCheckListType.put(TYPE_B2P, "B2微球蛋白");
		mapCheckListType.put(TYPE_TRF_PA, "转铁蛋白+前白蛋白测定");
		mapCheckListType.put(TYPE_TSX, "铁三项/铁代谢");
		mapCheckListType.put(TYPE_CGSX, "常规四项");
		mapCheckListType.put(TYPE_UPCB, "尿蛋白、尿素、肌酐测定");
		mapCheckListType.put(TYPE_ARC, "腹水常规检查");
		mapCheckListType.put(TYPE_CBP, "腹透液Cr、BuN、pro");
		mapCheckListType.put(TYPE_HIVAB, "人免疫缺陷病毒抗体");
		mapCheckListType.put(TYPE_TPPAAB, "梅毒螺旋体抗体");
		mapCheckListType.put(TYPE_TF, "甲状腺功能");
		mapCheckListType.put(TYPE_OGCT, "糖耐量筛查");
		mapCheckListType.put(TYPE_NT, "NT检查");
		mapCheckListType.put(TYPE_ODAD, "产科B超检查");
		mapCheckListType.put(TYPE_BIS, "宫颈检查(Bishop评分)");
		mapCheckListType.put(TYPE_PAPP_A, "唐氏筛查");
		// Returns the live static map, not a copy, so any change a caller makes is seen by every
		// later caller of this method.
		return mapCheckListType;
	}

}
