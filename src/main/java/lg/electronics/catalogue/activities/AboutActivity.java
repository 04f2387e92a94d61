/*
 * Shows an about screen listing the app version plus entries that open the licence and disclaimer
 * screens. onCreate attaches an AboutAdapter and the click listener to the ListView, then makeList
 * fills the adapter. A tap starts whatever Intent the tapped AboutItem carries, so rows whose
 * getIntent returns null, such as the version row built from two strings, do nothing.
 */
package lg.electronics.catalogue.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.adapters.AboutAdapter;
import lg.electronics.catalogue.models.AboutItem;
import lg.electronics.catalogue.utils.Utils;

public class AboutActivity extends ActionBarActivity {

    private AboutAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.list);
        adapter = new AboutAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(onItemClickListener);

        makeList();
    }

    /**
     * A field initialiser runs when the activity is constructed, so this listener already exists
     * when onCreate attaches it.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The item comes from the adapter through the ListView, and the null checks keep a tap
            // on a row without an Intent from calling startActivity.
            AboutItem ai = (AboutItem) listView.getItemAtPosition(position);
            if (ai != null && ai.getIntent() != null) {
                startActivity(ai.getIntent());
            }
        }
    };

    private void makeList() {
        Intent intentOpenSource = new Intent(this, LicenseActivity.class)
                .putExtra(LicenseActivity.EXTRA_LICENSE_TYPE, LicenseActivity.VALUE_OPENSOURCE);
        Intent intentDisclaimer = new Intent(this, DisclaimerActivity.class);

        // Insertion order is display order: version first, then licences, then terms.
        ArrayList<AboutItem> items = new ArrayList<>();
        items.add(new AboutItem(getResources().getString(R.string.build_version), Utils.getApplicationVersionName(this)));
        items.add(new AboutItem(getResources().getString(R.string.SETTINGS_POPUP_LICENCES), intentOpenSource));
        items.add(new AboutItem(getResources().getString(R.string.SETTINGS_POPUP_TERMS), intentDisclaimer));

        adapter.setItems(items);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The Up arrow just finishes, returning to whatever screen opened this one.
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public static void openActivity(Context context) {
        Intent i = new Intent(context, AboutActivity.class);
        context.startActivity(i);
    }
}
