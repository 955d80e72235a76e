/*
 * Configures a cancelable spinner-style progress dialog, so callers only need to pass a context.
 */
package com.miletra.citybaobase.base.view;

import android.app.ProgressDialog;
import android.content.Context;

public class CommonProgressDialog extends ProgressDialog {

	public CommonProgressDialog(Context context) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setIndeterminate(false);
		setCancelable(true);
	}

}
