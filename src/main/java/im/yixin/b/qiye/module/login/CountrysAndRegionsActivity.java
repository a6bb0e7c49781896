/*
 * Lists every country from LoginAccountStore as "name  +code" and returns the one tapped as a
 * result. start opens it for a result with request code 222 from an Activity; from any other
 * context it opens as a new task, where no result can come back.
 */
package im.yixin.b.qiye.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;

/**
 * Choosing the country or region of a mobile number. Answers request 222 with "countryCode"
 * (e.g. "852") and "countryName".
 */
public class CountrysAndRegionsActivity extends TActionBarActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CountrysAndRegionsActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 222);
        } else {
            // Android requires this flag to start an activity from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows keep the order of COUNTRIES, so the tapped position indexes straight back into that
        // array.
        String[] rows = new String[LoginAccountStore.COUNTRIES.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = LoginAccountStore.COUNTRIES[i].name + "  +" + LoginAccountStore.COUNTRIES[i].code;
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LoginAccountStore.CountryInfo country = LoginAccountStore.COUNTRIES[position];
                Intent result = new Intent();
                result.putExtra("countryCode", country.code);
                result.putExtra("countryName", country.name);
                // RESULT_OK carries the code and name; leaving with Back returns no extras.
                setResult(RESULT_OK, result);
                finish();
            }
        });
        setContentView(list);
    }
}
