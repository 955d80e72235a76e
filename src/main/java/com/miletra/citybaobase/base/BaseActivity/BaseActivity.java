/*
 * Base for screens built in three fixed steps that onCreate runs in order: findView, then setDate,
 * then control. It also keeps one lazily created progress dialog that showProgressDialog and
 * hideProgressDialog share.
 */
package com.miletra.citybaobase.base.BaseActivity;

import android.app.Activity;
import android.os.Bundle;

import com.miletra.citybaobase.base.view.CommonProgressDialog;

public abstract class BaseActivity extends Activity {

	/**
	 * 设置页面.
	 */
	protected abstract void findView();

	/**
	 * 加载数据.
	 */
	protected abstract void setDate();

	/**
	 * 设置监听器.
	 */
	protected abstract void control();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();
		setDate();
		control();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private CommonProgressDialog mDialog;

	/**
	 * 加载框.
	 */
	public void showProgressDialog() {
		// Created once and reused; setCancelable(false) keeps the back key from dismissing it.
		if (mDialog == null) {
			mDialog = new CommonProgressDialog(this);
			mDialog.setCancelable(false);

		}
		mDialog.show();
	}

	/**
	 * 关闭加载框.
	 */
	public void hideProgressDialog() {
		// Does nothing when the dialog was never shown.
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
}
