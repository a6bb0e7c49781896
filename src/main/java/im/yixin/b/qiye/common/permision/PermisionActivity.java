/*
 * Wraps a single runtime permission request in a short-lived activity. start passes the permission
 * name in the intent. onCreate finishes at once when that permission is already granted, or with
 * RESULT_CANCELED when none was given; otherwise it asks the system. onRequestPermissionsResult
 * then turns the first grant result into the activity result.
 */
package im.yixin.b.qiye.common.permision;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * An invisible screen that asks for one runtime permission and answers its starter with
 * RESULT_OK when it is granted (RESULT_CANCELED otherwise).
 */
public class PermisionActivity extends Activity {

    private static final String EXTRA_PERMISSION = "permission";

    public static void start(Context context, String permission, int requestCode) {
        Intent intent = new Intent(context, PermisionActivity.class);
        intent.putExtra(EXTRA_PERMISSION, permission);
        // Only a starting activity can receive the result; any other context needs a new task and
        // gets no answer back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String permission = getIntent().getStringExtra(EXTRA_PERMISSION);
        // A null permission finishes straight away, cancelled, without asking the system.
        if (permission == null || ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            finishWith(permission != null);
        } else if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the request is interrupted, counts as denied.
        finishWith(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    private void finishWith(boolean granted) {
        setResult(granted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
