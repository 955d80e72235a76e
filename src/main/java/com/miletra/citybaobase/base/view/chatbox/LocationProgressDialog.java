/*
 * Builds a cancelable spinner progress dialog preset with a fixed Chinese prompt, ready to show as
 * constructed.
 */
package com.miletra.citybaobase.base.view.chatbox;

import android.app.ProgressDialog;
import android.content.Context;

public class LocationProgressDialog extends ProgressDialog
{

	public LocationProgressDialog(Context context)
	{
		super(context);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setMessage("正在定位，请稍等......");
		setIndeterminate(false);
		setCancelable(true);
	}
}
