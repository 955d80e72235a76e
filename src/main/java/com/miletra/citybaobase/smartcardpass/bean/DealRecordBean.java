/*
 * Serializable value object for one card transaction: card id, amount, time, query date and
 * balance, all kept as strings with plain getters and setters.
 */
package com.miletra.citybaobase.smartcardpass.bean;

import java.io.Serializable;

public class DealRecordBean implements Serializable{
	private String cardId;
	/**
	 * Kept as text; the record adapter colors a row by whether this string contains a plus sign.
	 */
	private String dealCount;//交易金额
	private String dealTime;//交易时间
	private String cardDate;//查询日期
	private String cardBalance;//余额
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public String getDealCount() {
		return dealCount;
	}
	public void setDealCount(String dealCount) {
		this.dealCount = dealCount;
	}
	public String getDealTime() {
		return dealTime;
	}
	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}
	public String getCardDate() {
		return cardDate;
	}
	public void setCardDate(String cardDate) {
		this.cardDate = cardDate;
	}
	public String getCardBalance() {
		return cardBalance;
	}
	public void setCardBalance(String cardBalance) {
		this.cardBalance = cardBalance;
	}
	
	
}
