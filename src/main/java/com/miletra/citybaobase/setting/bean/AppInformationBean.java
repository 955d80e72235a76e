/*
 * Holds one app release as a version string, a version time and a list of update notes. Each note
 * is an updateContentBean, so a parsed release reply can fill the list directly.
 */
package com.miletra.citybaobase.setting.bean;

import java.util.ArrayList;

public class AppInformationBean {
	private  String appVersion;
	private  String versionTime;
	private ArrayList<updateContentBean> list;

	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getVersionTime() {
		return versionTime;
	}
	public void setVersionTime(String versionTime) {
		this.versionTime = versionTime;
	}
	public ArrayList<updateContentBean> getList() {
		return list;
	}
	public void setList(ArrayList<updateContentBean> list) {
		this.list = list;
	}
	
}
