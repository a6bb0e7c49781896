// Stand-in for the mail app's open SDK (com.master.lib.a): the API.
package com.master.lib.a;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Checks the mail app is installed and takes SDK requests, and sends it requests; the app answers the caller's
 * onActivityResult(1001, 200, extra "request_bundle_data_account").
 */
public class a_2 {
    static final String MAIL_APP_PACKAGE = "com.netease.mail";
    static final String ACTION_REQUEST = "com.master.lib.action.REQUEST";
    static final String EXTRA_ACTION = "request_bundle_data_action";
    static final String EXTRA_ACCOUNT = "request_bundle_data_account";
    static final int REQUEST_CODE = 1001;

    /** 0 installed and takes requests, 1 not installed, 2 installed but too old to take requests. */
    public int a(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(MAIL_APP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
        return pm.resolveActivity(request(), 0) == null ? 2 : 0;
    }

    public void a(Activity activity, c_2 req) {
        Intent intent = request().putExtra(EXTRA_ACTION, req.action).putExtra(EXTRA_ACCOUNT, req.account);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.w("MailSdk", "the mail app does not take requests", e);
        }
    }

    private static Intent request() {
        return new Intent(ACTION_REQUEST).setPackage(MAIL_APP_PACKAGE);
    }
}
