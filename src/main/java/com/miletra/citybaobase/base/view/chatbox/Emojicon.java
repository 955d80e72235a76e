/*
 * Holds one emoji's text as the chat panel hands it to OnOperationListener.
 */
package com.miletra.citybaobase.base.view.chatbox;

/**
 * One emoji of the chat keyboard's panel: its text, as it goes into the input box.
 */
public class Emojicon {

	private String value;

	public Emojicon(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
