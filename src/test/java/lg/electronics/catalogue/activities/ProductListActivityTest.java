/*
 * Robolectric tests of the product list screen for the first submenu of the stored menu. Each test
 * but the last starts with openFirstSubmenu, which fills the activity and list fields. The tests
 * check the listed products, the intent a tap sends to the details screen, and how the search box
 * and the drawer's subcategory rows narrow the list and set the summary, count title and empty
 * text. The last test checks that the screen closes when its intent has no submenu.
 */
package lg.electronics.catalogue.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import lg.electronics.catalogue.CatalogueTestBase;
import lg.electronics.catalogue.R;
import lg.electronics.catalogue.handler.AppHandler;
import lg.electronics.catalogue.models.Product;

public class ProductListActivityTest extends CatalogueTestBase {

    private ProductListActivity activity;
    private ListView list;

    /**
     * The submenu passed on is the first menu's first submenu. Robolectric only records the intent
     * openActivity starts, so the test reads it from the main activity's shadow and builds the
     * screen under test from it with setup.
     */
    private void openFirstSubmenu() {
        storeUser();
        MainActivity main = startMain();
        ProductListActivity.openActivity(main, AppHandler.getInstance(main).getMenu().getMenu().get(0).getSubmenu().get(0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.listView);
        // The assert fails the test when idleUntil reports that the list never reached two
        // products, so later counts are not read from an unfilled list.
        assertTrue(idleUntil(() -> list.getCount() == 2));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void theSubmenusProductsListAndATapOpensTheirDetails() {
        openFirstSubmenu();
        assertEquals("OLED C3 55", ((Product) list.getItemAtPosition(0)).getName());
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductInfoActivity.class.getName(), intent.getComponent().getClassName());
        // The chosen product travels as a Serializable extra, so Product must survive Java
        // serialization.
        assertEquals("OLED55C3", ((Product) intent.getSerializableExtra(ProductInfoActivity.EXTRA_PRODUCT)).getPartNumber());
    }

    @Test
    public void searchFiltersFromTwoCharactersWithSummaryCountAndEmptyText() {
        openFirstSubmenu();
        EditText search = (EditText) activity.findViewById(R.id.editTextSearch);
        // One character leaves both products listed, yet the clear icon already shows.
        search.setText("6");
        assertEquals(2, list.getCount());
        assertEquals(View.VISIBLE, visibility(R.id.imageViewSearchBoxClear));

        // Two characters start filtering: only OLED65C3 matches "65", and the title uses the
        // singular count string.
        search.setText("65");
        assertEquals(1, list.getCount());
        assertEquals("OLED65C3", ((Product) list.getItemAtPosition(0)).getPartNumber());
        assertEquals(View.VISIBLE, visibility(R.id.containerFilterSummary));
        assertEquals("65", text(R.id.textViewFilterSummary));
        assertEquals(String.format(activity.getString(R.string.products_filter_counttext_singular), 1), text(R.id.textViewTitleResults));

        search.setText("no such product");
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, visibility(R.id.textViewEmpty));

        // Emptying the box restores both products and hides the summary and the empty text, and
        // the title switches to the plural string with 2.
        search.setText("");
        assertEquals(2, list.getCount());
        assertEquals(View.GONE, visibility(R.id.containerFilterSummary));
        assertEquals(View.GONE, visibility(R.id.textViewEmpty));
        assertEquals(String.format(activity.getString(R.string.products_filter_counttext), 2), text(R.id.textViewTitleResults));
    }

    @Test
    public void subcategoryRowsToggleTheirFilterAndClearRestoresTheList() {
        openFirstSubmenu();
        ListView drawer = (ListView) activity.findViewById(R.id.filter_drawer);
        // Of the three drawer rows the test uses positions 1 and 2. Clicking a row a second time
        // turns its filter off.
        assertEquals(3, drawer.getCount());
        drawer.performItemClick(null, 1, 0);
        assertEquals(1, list.getCount());
        assertEquals("55 inch", ((Product) list.getItemAtPosition(0)).getSubcategory());
        assertEquals("55 inch", text(R.id.textViewFilterSummary));

        drawer.performItemClick(null, 1, 0);
        assertEquals(2, list.getCount());
        assertEquals(View.GONE, visibility(R.id.containerFilterSummary));

        // Row 2 and the search text combine: the summary lists the text first, then the
        // subcategory, and only one product passes both.
        drawer.performItemClick(null, 2, 0);
        ((EditText) activity.findViewById(R.id.editTextSearch)).setText("OLED");
        assertEquals("OLED, 65 inch", text(R.id.textViewFilterSummary));
        assertEquals(1, list.getCount());
        // Clearing resets the search text, the drawer's checks and the summary together.
        activity.findViewById(R.id.imageViewClearFilters).performClick();
        assertEquals(2, list.getCount());
        assertEquals(View.GONE, visibility(R.id.containerFilterSummary));
        assertEquals("", text(R.id.editTextSearch));
        assertEquals(0, drawer.getCheckedItemCount());

        // the row checked before the clear checks again and filters
        drawer.performItemClick(null, 2, 0);
        assertEquals(1, list.getCount());
        assertTrue(drawer.isItemChecked(2));
    }

    @Test
    public void withoutASubmenuItemTheListCloses() {
        // Only create runs. The intent carries an unrelated extra and no submenu, and the activity
        // is already finishing after onCreate.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("other", 1);
        assertTrue(Robolectric.buildActivity(ProductListActivity.class, intent).create().get().isFinishing());
    }
}
