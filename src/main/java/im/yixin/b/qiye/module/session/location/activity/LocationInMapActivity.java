/*
 * Screen for a location message, in one of two modes chosen by the EXTRA_SHOW flag. Opened through
 * start, it waits for a result: it reads the device's newest last known fix, and its button sends
 * back the coordinates with the typed name and address. Opened through show, it displays the
 * coordinates, name and address it was given with the fields locked, and its button hands the
 * place to a map app through a geo URI. The latitude, longitude and located fields carry the
 * chosen point from onCreate to the button handler.
 */
package im.yixin.b.qiye.module.session.location.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;

import java.util.Locale;

/**
 * Picks the place to send (the device's last known position, with a name and address the user
 * may edit), or shows a place that was sent and offers to open it in a map app. The pick comes
 * back as "latitude", "longitude", "title" and "address".
 */
public class LocationInMapActivity extends TActionBarActivity {

    /**
     * Intent flag for show mode; without it the screen runs in pick mode.
     */
    public static final String EXTRA_SHOW = "EXTRA_SHOW";

    private double latitude;
    private double longitude;
    /**
     * Set once a fix has been read; until then latitude and longitude stay 0, and the send button
     * tries again.
     */
    private boolean located;

    public static void start(Activity activity, int requestCode) {
        // The caller gets the pick in onActivityResult under requestCode, as RESULT_OK with the
        // extras set in the button handler.
        activity.startActivityForResult(new Intent(activity, LocationInMapActivity.class), requestCode);
    }

    public static void show(Activity activity, double latitude, double longitude, String title, String address) {
        Intent intent = new Intent(activity, LocationInMapActivity.class);
        intent.putExtra(EXTRA_SHOW, true);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("title", title);
        intent.putExtra("address", address);
        // Plain startActivity, because show mode returns no result.
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, e.g. 32 on a density 2.0 screen.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        setContentView(root);

        final boolean showOnly = getIntent().getBooleanExtra(EXTRA_SHOW, false);
        final TextView coords = new TextView(this);
        final EditText titleEdit = new EditText(this);
        titleEdit.setHint(R.string.location_title_hint);
        final EditText addressEdit = new EditText(this);
        addressEdit.setHint(R.string.location_address_hint);
        root.addView(coords);
        root.addView(titleEdit);
        root.addView(addressEdit);
        Button button = new Button(this);
        root.addView(button);

        if (showOnly) {
            // Missing extras fall back to 0 for the coordinates.
            latitude = getIntent().getDoubleExtra("latitude", 0);
            longitude = getIntent().getDoubleExtra("longitude", 0);
            titleEdit.setText(getIntent().getStringExtra("title"));
            addressEdit.setText(getIntent().getStringExtra("address"));
            titleEdit.setEnabled(false);
            addressEdit.setEnabled(false);
            button.setText(R.string.location_open_in_map);
        } else {
            Location location = lastKnown();
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                located = true;
            }
            button.setText(R.string.send);
        }
        // Locale.US keeps the decimal point a dot; six places are shown, e.g. 30.1234567 becomes
        // 30.123457.
        coords.setText(String.format(Locale.US, "%.6f, %.6f", latitude, longitude));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showOnly) {
                    openInMap(titleEdit.getText().toString());
                    return;
                }
                // There was no fix when the screen opened, so try again now; if there is still
                // none, show a notice and stay on screen.
                if (!located) {
                    Location location = lastKnown();
                    if (location == null) {
                        Toast.makeText(LocationInMapActivity.this, R.string.location_unavailable, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    located = true;
                    coords.setText(String.format(Locale.US, "%.6f, %.6f", latitude, longitude));
                }
                String title = titleEdit.getText().toString().trim();
                // An empty or blank name is replaced by the coordinates text shown above.
                if (TextUtils.isEmpty(title)) {
                    title = coords.getText().toString();
                }
                Intent data = new Intent();
                data.putExtra("latitude", latitude);
                data.putExtra("longitude", longitude);
                data.putExtra("title", title);
                // The address goes back trimmed and may be empty.
                data.putExtra("address", addressEdit.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Returns null without the fine location permission or the location service. Otherwise it
     * returns, among enabled providers, the fix with the newest time, or null when no provider has
     * one.
     */
    private Location lastKnown() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            // Keeps the later of two fixes by their timestamps, whatever their accuracy.
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    private void openInMap(String label) {
        // The point goes in the geo path and again in the q parameter, followed by the URL-encoded
        // name in brackets as the label; a null label becomes empty.
        Uri uri = Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%f,%f(%s)", latitude, longitude, latitude, longitude,
                Uri.encode(label == null ? "" : label)));
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.location_no_map_app, Toast.LENGTH_SHORT).show();
        }
    }

    public void onReceiveRemote(Remote remote) {
    }
}
