/*
 * Gives fragments a reusable progress dialog, created on the first showProgressDialog call with
 * the host activity of that moment and closed by hideProgressDialog.
 */
package com.miletra.citybaobase.base.BaseActivity;

import android.support.v4.app.Fragment;

import com.miletra.citybaobase.base.view.CommonProgressDialog;

public class BaseFragment extends Fragment {

	private CommonProgressDialog mDialog;

	/**
	 * 加载框.
	 */
	public void showProgressDialog() {
		if (mDialog == null) {
			mDialog = new CommonProgressDialog(getActivity());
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
