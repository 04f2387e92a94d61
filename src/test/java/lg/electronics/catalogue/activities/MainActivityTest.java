package lg.electronics.catalogue.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import lg.electronics.catalogue.CatalogueTestBase;
import lg.electronics.catalogue.R;
import lg.electronics.catalogue.data.DBHandler;

public class MainActivityTest extends CatalogueTestBase {

    @Test
    public void homeShowsTheServersMenuAndStoresItsProducts() {
        storeUser();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.linearLayout);
        assertTrue(idleUntil(() -> linearLayout.getChildCount() == 4 && activity.findViewById(R.id.progressBar).getVisibility() == View.GONE));
        TextView first = (TextView) linearLayout.getChildAt(1).findViewById(R.id.textView);
        assertEquals("Televizori", first.getText().toString());
        assertEquals(2, new DBHandler(activity).parseProducts(new DBHandler(activity).selectProducts(11)).size());
    }
}
