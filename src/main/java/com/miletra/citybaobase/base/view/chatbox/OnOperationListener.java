/*
 * Receives chat box actions: sent text, a chosen Emojicon or Faceicon, and backspace.
 */
package com.miletra.citybaobase.base.view.chatbox;

public interface OnOperationListener
{

	void send(String content);

	void selectedEmoji(Emojicon emojicon);

	void selectedFace(Faceicon faceicon);

	void selectedBackSpace(Emojicon back);
}
