/*
 * Calls CloudApi.updateAppModule in one of two modes, chosen by the constructor used. The targetId
 * constructor leaves modules null, and the request then sends no payload, to pull data. The list
 * and single-module constructors send each module serialized into a JSON array, to create or
 * modify modules.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.base.CloudApi;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.controller.module.ModuleSpecification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleUploadTask extends ApiTask{

	private String key;
	private Integer targetId;
	private List<ModuleSpecification> modules;

	public ModuleUploadTask(String accessToken,List<ModuleSpecification> modules) {
		super(0);
		this.key = accessToken;
		this.modules = modules;
		this.targetId = null;
	}
	
	/**
	 * Wraps the single module in a new one-element list, so doRequest takes the same upload path
	 * as the list constructor.
	 */
	public ModuleUploadTask(String accessToken,ModuleSpecification module) {
		super(0);
		this.key = accessToken;
		this.targetId = null;
		modules = new ArrayList<ModuleSpecification>();
		modules.add(module);
	}
	
	/**
	 * Sets modules to null, which is what makes doRequest choose the pull branch.
	 */
	public ModuleUploadTask(String accessToken,Integer targetId) {
		super(0);
		this.key = accessToken;
		this.modules = null;
		this.targetId = targetId;
	}


	@Override
	protected StatusInfo doRequest(Void... params) {
		StatusInfo statusInfo;
		
		// In upload mode targetId is always null, because only the pull constructor sets it.
		if (this.modules == null) {
			//拉取
			statusInfo =RequestFactory.create(CloudApi.class).updateAppModule(key, null, targetId);
		} else {
			//创建，或者修改
			JSONArray array=new JSONArray();
			for(ModuleSpecification m:modules){
				JSONObject o=new JSONObject();
				
				// Each module becomes one object with the keys below. The three boolean settings
				// fall back to false when absent.
				try {
					o.put("moduleid",m.getModuleId());
					o.put("category", m.getCategory());
					o.put("classname", m.getClassName());
					o.put("link", m.getDownloadLink());
					o.put("packagename", m.getPackageName());
					o.put("order", m.getOrder());
					o.put("status", m.getVisibility().getValue());
					o.put("settings", m.getSettings());
					o.put("default_install", m.getBooleanSetting("default_install", false));
					o.put("default_show_in_homepage", m.getBooleanSetting("default_show_in_homepage", false));
					o.put("is_uninstallable", m.getBooleanSetting("is_uninstallable", false));
					
					array.put(o);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			statusInfo = RequestFactory.create(CloudApi.class).updateAppModule(key, array.toString(), targetId);
		}
		
		return statusInfo;
	}

}
