/*
 * Event with a text message, posted for push notifications.
 */
package com.miletra.citybaobase.base.myreceiver.bean;

/**
 * EventBus event posted when a push notification arrives or is opened; subscribers count or
 * refresh their reminders.
 */
public class RemindMessage {

	private String msg;

	public RemindMessage(String msg) {
		this.msg = msg;
	}
}
