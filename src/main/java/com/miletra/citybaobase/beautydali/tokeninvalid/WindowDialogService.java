/*
 * Shows the token-invalid dialog as a floating window each time the service is started, and offers
 * a way back to the login screen. Binding is not supported, so the service is only started. The
 * dialog's relogin button opens LoginPreActivity in a new task, dismisses the dialog and stops the
 * service. Pressing Home stops the service through the dialog's own receiver.
 */
package com.miletra.citybaobase.beautydali.tokeninvalid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.QuameNiaApplication;
import com.miletra.citybaobase.loginandregister.ui.LoginPreActivity;

public class WindowDialogService extends Service{

    private TextView mTxt;
    private Button mReLogin, mQuit;
    private NewAlertDialog dialog;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Runs on every start request, so each request builds and shows a fresh dialog and
        // replaces the dialog field.
        super.onStart(intent, startId);
        createDialog();
    }

    public void createDialog() {
        // A service has no activity window, so the dialog uses the application context and depends
        // on the system-alert type set in the theme constructor.
        dialog = new NewAlertDialog(QuameNiaApplication.getContext(),R.style.window_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The views are looked up after show(), through the dialog's window.
        Window w = dialog.getWindow();
        mTxt = (TextView) w.findViewById(R.id.invalid_message);
        mReLogin = (Button) w.findViewById(R.id.invalid_relogin);

        if (mReLogin != null) {
           mReLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(QuameNiaApplication.getContext(), LoginPreActivity.class);
                    // NEW_TASK is needed because the activity is started from a service rather
                    // than from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // The dialog is dismissed before the service stops itself, so the window is
                    // gone before the service ends.
                    dialog.dismiss();
                    stopSelf();
                }
            });
        }

    }
}
