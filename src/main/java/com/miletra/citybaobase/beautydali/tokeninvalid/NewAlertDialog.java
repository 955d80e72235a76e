/*
 * Shows a wrap-content dialog from the token_invalid layout as a system-alert window, so it can
 * appear without an activity, and closes it when the user presses Home. Only the theme constructor
 * sets the layout, mWindow and the receiver; the other two constructors leave mWindow and the
 * receiver null. The receiver listens for the close-system-dialogs broadcast. When that broadcast
 * carries the "homekey" reason, it dismisses the dialog, unregisters itself and stops
 * WindowDialogService, so the dialog and that service end together.
 */
package com.miletra.citybaobase.beautydali.tokeninvalid;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Window;
import android.view.WindowManager;

import com.quamenia.dali.R;

public class NewAlertDialog extends Dialog {
    /**
     * Kept as a field so the receiver can later unregister the same instance it registered.
     */
    private CloseSystemDialogsReceiver mCloseSystemDialogsReceiver;
    private Window mWindow;

    protected NewAlertDialog(Context context) {
        super(context);
    }

    protected NewAlertDialog(Context context, boolean cancelable,
                             DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected NewAlertDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.token_invalid);
        mWindow = getWindow();
        if (mWindow != null) {
            // The attributes object is changed in place, so both dimensions follow the layout's
            // own size.
            WindowManager.LayoutParams attributes = mWindow.getAttributes();
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The system-alert type lets the window show with a non-activity context, which is how
            // WindowDialogService builds this dialog.
            mWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            //注册广播监听home事件
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            mCloseSystemDialogsReceiver = new CloseSystemDialogsReceiver();
            // Registered on the window's context; the receiver later unregisters from that same
            // context.
            mWindow.getContext().registerReceiver(mCloseSystemDialogsReceiver, filter);
        }
    }

    /**
     * 接收系统广播
     */
    private class CloseSystemDialogsReceiver extends BroadcastReceiver {
        /**
         * Only the "homekey" value of the "reason" extra acts; a missing extra or any other reason
         * leaves the dialog showing.
         */
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    dismiss();
                    // Unregistered only on this path, after the dialog is dismissed.
                    mWindow.getContext().unregisterReceiver(mCloseSystemDialogsReceiver);
                    // Stopping the service ends the lifecycle that WindowDialogService started
                    // when it showed this dialog.
                    getContext().stopService(new Intent(getContext(), WindowDialogService.class));
                }
            }
        }
    }
}
