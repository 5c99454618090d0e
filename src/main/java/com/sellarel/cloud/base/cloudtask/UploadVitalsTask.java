/*
 * Submits one vitals record (weight, height, heart rate, blood pressure, type and status) with its
 * description and record id to the cloud API's ruleMatch call, and returns the result. The Boolean
 * flag is sent as "Y" or "N", or stays null when the flag is null.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.api.CloudApi;

public class UploadVitalsTask extends ApiTask {

	private Integer status;
	private String description;
	private String flag;
	private Integer recordId;
	private Float weight;
	private Float height;
	private Float heartRate;
	private Float bloodPressure;
	private Integer type;
	private Integer count;

	public UploadVitalsTask(Integer recordId, String description, Float weight, Float height, Float heartRate,
			Float bloodPressure, Integer type, Integer status, Boolean flag) {
		super(0);
		this.recordId = recordId;
		this.description = description;
		this.weight = weight;
		this.height = height;
		this.heartRate = heartRate;
		this.bloodPressure = bloodPressure;
		this.type = type;
		this.status = status;
		if (flag != null) {
			this.flag = Boolean.TRUE.equals(flag) ? "Y" : "N";
		}
	}

	public UploadVitalsTask(Integer recordId, String description, Float weight, Float height, Float heartRate,
			Float bloodPressure, Integer type, Integer status, Boolean flag, Integer count) {
		// Delegates all shared fields, then adds count; the shorter constructor leaves count null.
		this(recordId, description, weight, height, heartRate, bloodPressure, type, status, flag);
		this.count = count;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		return RequestFactory.create(CloudApi.class).ruleMatch(recordId, description, weight, height, heartRate,
				bloodPressure, type, status, flag, count);
	}

}
