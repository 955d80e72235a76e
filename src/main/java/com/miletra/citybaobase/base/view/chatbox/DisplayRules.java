/*
 * Deletion rules for the chat input box, letting an on-screen backspace remove whole characters.
 */
package com.miletra.citybaobase.base.view.chatbox;

import android.text.Editable;
import android.widget.EditText;

/**
 * Editing rules of the chat input box.
 */
public class DisplayRules {

	/**
	 * Deletes the selection, or else the whole character before the cursor (an emoji made of a
	 * surrogate pair, with its variation selector, goes at once).
	 */
	public static void backspace(EditText editText) {
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		// With no selection both ends are -1, so deletion acts as if the cursor were at the end of
		// the text.
		if (start < 0 || end < 0) {
			start = end = text.length();
		}
		if (start != end) {
			text.delete(Math.min(start, end), Math.max(start, end));
			return;
		}
		if (start == 0) {
			return;
		}
		String s = text.toString();
		// Stepping back by code point removes both halves of a surrogate pair together. Example:
		// "a", a two-char emoji and U+FE0F, cursor at 4: from becomes 3, then 1, and chars 1 to 4
		// go.
		int from = s.offsetByCodePoints(start, -1);
		// U+FE0F (variation selector) belongs to the emoji before it.
		if (s.charAt(from) == '\uFE0F' && from > 0) {
			from = s.offsetByCodePoints(from, -1);
		}
		text.delete(from, start);
	}
}
