/*
 * Holds one citizen card loss record: the card number, the ID card number and the creation time,
 * exposed through getters alone.
 */
package com.miletra.citybaobase.smartcardpass.bean;

/**
 * 市民卡挂失记录实体类
 */
public class lossrecordbean {
	private String citizenCardNo;
	private String idCardNo;
	private String createTime;

	public String getCitizenCardNo() {
		return citizenCardNo;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public String getCreateTime() {
		return createTime;
	}
}
