/*
 * FragmentActivity counterpart of BaseActivity: onCreate runs findView, setDate and control in
 * that order. A lazily built progress dialog is shown and hidden through the two helpers.
 */
package com.miletra.citybaobase.base.BaseActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.miletra.citybaobase.base.view.CommonProgressDialog;

public abstract class BaseFragmentActivity extends FragmentActivity {

	protected abstract void findView();

	protected abstract void setDate();

	protected abstract void control();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();
		setDate();
		control();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	private CommonProgressDialog mDialog;

	/**
	 * 加载框.
	 */
	public void showProgressDialog() {
		if (mDialog == null) {
			// Built once on first show and reused; unlike BaseActivity, setCancelable is not
			// called here.
			mDialog = new CommonProgressDialog(this);
		}
		mDialog.show();
	}

	/**
	 * 关闭加载框.
	 */
	public void hideProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

}
