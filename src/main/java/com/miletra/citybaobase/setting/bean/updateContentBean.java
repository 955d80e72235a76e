/*
 * Wraps a single update note for one row of the update-history list.
 */
package com.miletra.citybaobase.setting.bean;

public class updateContentBean {
	private String updateContent;

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}
}
