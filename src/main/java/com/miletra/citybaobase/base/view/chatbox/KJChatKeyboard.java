/*
 * Bottom comment bar built entirely in code: a horizontal bar with a face button, a weighted input
 * box and a send button, above a hidden 180dp emoji panel. The face button toggles the panel,
 * hiding the soft keyboard when it opens it; tapping the input box closes the panel. Send and
 * every panel choice only call the OnOperationListener, and nothing is passed while none is set.
 * The keyboard itself never changes the input text, so the listener must insert emoji, apply
 * backspace and clear the box after sending.
 */
package com.miletra.citybaobase.base.view.chatbox;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Bottom input bar of the comment screens: a face button, the input box and a send button, with
 * an emoji panel under them that the face button opens and closes. Sending and every panel
 * choice go to the OnOperationListener; the keyboard itself changes no text.
 */
public class KJChatKeyboard extends LinearLayout {

	/**
	 * Twenty entries; with the backspace cell added, the 7-column panel shows 21 cells in three
	 * full rows.
	 */
	private static final String[] EMOJI = { "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03",
			"\uD83D\uDE04", "\uD83D\uDE05", "\uD83D\uDE06", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B",
			"\uD83D\uDE0E", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE22", "\uD83D\uDE2D",
			"\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDC4D", "\uD83D\uDC4F" };
	/** 表情面板最后一格：删除 */
	private static final String BACKSPACE = "\u232B";

	private EditText mEditText;
	private RelativeLayout mFaceRL;
	/**
	 * Optional; while null, send and panel taps do nothing.
	 */
	private OnOperationListener mListener;

	public KJChatKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
		bar.setPadding(dp(6), dp(6), dp(6), dp(6));

		TextView faceBtn = new TextView(context);
		faceBtn.setText("表情");
		faceBtn.setTextColor(Color.DKGRAY);
		faceBtn.setGravity(Gravity.CENTER);
		faceBtn.setPadding(dp(8), dp(8), dp(8), dp(8));
		faceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFaceRL.getVisibility() == View.VISIBLE) {
					mFaceRL.setVisibility(View.GONE);
				} else {
					// The soft keyboard is hidden before the panel shows, so the two don't stack
					// under the input box.
					hideSoftInput();
					mFaceRL.setVisibility(View.VISIBLE);
				}
			}
		});
		bar.addView(faceBtn, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mEditText = new EditText(context);
		mEditText.setHint("写评论");
		mEditText.setMaxLines(4);
		mEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the panel so it doesn't stay under the soft keyboard; a tap does not
				// reopen it.
				mFaceRL.setVisibility(View.GONE);
			}
		});
		// Width 0 with weight 1 gives the input box all the width the two buttons leave.
		bar.addView(mEditText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		Button sendBtn = new Button(context);
		sendBtn.setText("发送");
		sendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Passes the raw text, which may be blank; checking it and clearing the box
					// are up to the listener.
					mListener.send(mEditText.getText().toString());
				}
			}
		});
		bar.addView(sendBtn, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mFaceRL = new RelativeLayout(context);
		mFaceRL.setBackgroundColor(Color.WHITE);
		mFaceRL.setVisibility(View.GONE);
		// A copy with the backspace appended, so EMOJI itself stays unchanged and position
		// EMOJI.length means delete.
		final String[] cells = new String[EMOJI.length + 1];
		System.arraycopy(EMOJI, 0, cells, 0, EMOJI.length);
		cells[EMOJI.length] = BACKSPACE;
		GridView grid = new GridView(context);
		grid.setNumColumns(7);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, cells) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// simple_list_item_1 is a single TextView, so the cast holds; the stock view is
				// just centred and enlarged.
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				return tv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener == null) {
					return;
				}
				if (position < EMOJI.length) {
					mListener.selectedEmoji(new Emojicon(EMOJI[position]));
				} else {
					// The backspace cell sends an Emojicon with an empty value; the listener does
					// the deletion, for example through DisplayRules.backspace.
					mListener.selectedBackSpace(new Emojicon(""));
				}
			}
		});
		mFaceRL.addView(grid, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the bar, so the vertical layout puts the panel below the input row.
		addView(mFaceRL, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(180)));
	}

	private int dp(int value) {
		// Rounds dp to the nearest pixel: 6dp at density 2.75 is 16.5, plus 0.5 gives 17.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Uses the input box's window token; the view must be attached to a window, or there
			// is no token to hide with.
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}

	/** 输入框 */
	public EditText getEditTextBox() {
		// Gives callers the box itself, so they can read, edit or clear the text, for example
		// after a send.
		return mEditText;
	}

	/** 表情面板 */
	public RelativeLayout getFaceRL() {
		// Gives callers the panel so they can close it themselves, for example on back press.
		return mFaceRL;
	}

	public void setOnOperationListener(OnOperationListener listener) {
		mListener = listener;
	}
}
