/*
 * Event carrying a text message about the message-receiving state.
 */
package com.miletra.citybaobase.base.myreceiver.bean;

/**
 * EventBus event about the message-receiving state, carrying a text message.
 */
public class MessageReceiverStateMessage {

	private String msg;

	public MessageReceiverStateMessage(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
