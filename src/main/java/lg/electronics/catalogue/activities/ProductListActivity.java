/*
 * Lists the products of one submenu item, loaded from the local database by a background task. A
 * side drawer holds a search box and a list of subcategories. Two filters, text and subcategory,
 * sit in one list. A product is shown only when every filter in it accepts it. Typing, subcategory
 * taps and the clear icon all call filter, which rebuilds filteredProducts from the full products
 * list and refreshes the adapter, the summary bar and the result count. filter does nothing until
 * the task has delivered products, and clearFilters must have created the filter list first.
 */
package lg.electronics.catalogue.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import lg.electronics.catalogue.R;
import lg.electronics.catalogue.adapters.ProductAdapter;
import lg.electronics.catalogue.adapters.ProductSubCategoryAdapter;
import lg.electronics.catalogue.data.DBHandler;
import lg.electronics.catalogue.filters.BaseProductFilter;
import lg.electronics.catalogue.filters.SubcategoryFilter;
import lg.electronics.catalogue.filters.TextFilter;
import lg.electronics.catalogue.handler.AnalyticsHandler;
import lg.electronics.catalogue.handler.AppHandler;
import lg.electronics.catalogue.models.Menu;
import lg.electronics.catalogue.models.Product;
import lg.electronics.catalogue.utils.FontHolder;
import lg.electronics.catalogue.utils.Utils;

public class ProductListActivity extends ActionBarActivity implements DrawerLayout.DrawerListener{
    /**
     * Key under which openActivity stores the SubMenuItem that onCreate reads back.
     */
    private static final String EXTRA_SUBMENU_ITEM = "extraSubmenuItem";
    private DBHandler dbHandler;
    private ActionBar actionBar;
    private ProgressBar progressBar;
    private ListView listView;
    private ProductAdapter productAdapter;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private View containerFilterSummary;
    private TextView textViewFilterSummary;
    private ImageView imageViewClearFilters;
    public ArrayList<Product> filteredProducts;
    public ArrayList<Product> products;
    private Menu.SubMenuItem subMenuItem;
    private TextView textViewEmpty;
    private ProductSubCategoryAdapter productSubCategoryAdapter;
    private View drawerListHeader;
    private EditText editTextSearchBox;
    private ImageView imageViewSearchBoxClear;
    private ProductsTask productsTask;
    private AppHandler appHandler;
    private TextFilter textFilter;
    private ArrayList<BaseProductFilter> filters;
    private SubcategoryFilter subcategoryFilter;
    private TextView textViewTitleResults;
    private TextView textViewSubcategoriesTitle;
    /**
     * Checked row position in drawerList, counted with the header row at position 0; -1 means no
     * row is checked.
     */
    private int lastCheckedSubcategory = -1;
    private TextView textViewSearchTitle;

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHandler.getInstance(this).trackScreen(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productlist);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        Intent intent = getIntent();
        if(intent == null || intent.getExtras() == null){
            finish();
            return;
        }

        // The submenu item's id selects both the database rows and the subcategory entry, so the
        // screen cannot work without it.
        subMenuItem = (Menu.SubMenuItem) intent.getSerializableExtra(EXTRA_SUBMENU_ITEM);
        if (subMenuItem == null) {
            finish();
            return;
        }

        appHandler = AppHandler.getInstance(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listView = (ListView) findViewById(R.id.listView);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.filter_drawer);
        containerFilterSummary = findViewById(R.id.containerFilterSummary);
        textViewFilterSummary = (TextView) findViewById(R.id.textViewFilterSummary);
        imageViewClearFilters = (ImageView) findViewById(R.id.imageViewClearFilters);
        textViewEmpty = (TextView) findViewById(R.id.textViewEmpty);

        // Inflated against drawerList only for layout parameters and not attached. Adding it as a
        // header below shifts every subcategory row down by one position.
        drawerListHeader = getLayoutInflater().inflate(R.layout.header_drawer_filter, drawerList, false);
        editTextSearchBox = (EditText) drawerListHeader.findViewById(R.id.editTextSearch);
        imageViewSearchBoxClear = (ImageView) drawerListHeader.findViewById(R.id.imageViewSearchBoxClear);
        textViewTitleResults = (TextView) drawerListHeader.findViewById(R.id.textViewTitleResults);
        textViewSearchTitle = (TextView) drawerListHeader.findViewById(R.id.textViewSearchTitle);
        textViewSubcategoriesTitle = (TextView) drawerListHeader.findViewById(R.id.textViewSubcategoriesTitle);

        if (actionBar != null && subMenuItem.getName() != null) {
            actionBar.setTitle(subMenuItem.getName());
        }

        //setup custom fonts
        textViewFilterSummary.setTypeface(FontHolder.getLgSmartBold(this));
        textViewEmpty.setTypeface(FontHolder.getLgSmartBold(this));
        editTextSearchBox.setTypeface(FontHolder.getLgSmartRegular(this));
        textViewTitleResults.setTypeface(FontHolder.getLgSmartRegular(this));
        textViewSubcategoriesTitle.setTypeface(FontHolder.getLgSmartBold(this));
        textViewSearchTitle.setTypeface(FontHolder.getLgSmartBold(this));

        dbHandler = new DBHandler(this);
        productAdapter = new ProductAdapter(this);
        productSubCategoryAdapter = new ProductSubCategoryAdapter();

        listView.setAdapter(productAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                Product p = productAdapter.getItem(pos);
                if (p != null) {
                    AnalyticsHandler.getInstance(ProductListActivity.this).trackProductSelection(p.getName(), p.getPartNumber());
                    // The summary text is sent as search keywords only when it has more than one
                    // non-blank character.
                    if (textViewFilterSummary.getText()!=null&&textViewFilterSummary.getText().toString().trim().length()>1)
                        AnalyticsHandler.getInstance(ProductListActivity.this).trackSearchKeywords(textViewFilterSummary.getText().toString());
                    ProductInfoActivity.openActivity(ProductListActivity.this, p);
                }
            }
        });

        drawerList.addHeaderView(drawerListHeader);
        drawerLayout.setScrimColor(getResources().getColor(R.color.lg_black_transp33));
        drawerLayout.setDrawerListener(this);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // Tapping the checked row again unchecks it and clears every subcategory. The > 0
                // test leaves out the header row and the -1 state. Example: tap row 3, and
                // lastCheckedSubcategory becomes 3 and its subcategory toggles on; tap row 3
                // again, and the row is unchecked and the value returns to -1.
                if (lastCheckedSubcategory > 0 && pos == lastCheckedSubcategory) {
                    drawerList.setItemChecked(pos, false);
                    lastCheckedSubcategory = -1;
                    subcategoryFilter.clearSubCategories();
                } else {
                    lastCheckedSubcategory = pos;
                    // getItemAtPosition already accounts for the header, so pos reaches the right
                    // subcategory pair. The header row yields null, so tapping it toggles nothing.
                    Pair<String, Integer> p = (Pair<String, Integer>) drawerList.getItemAtPosition(pos);
                    if (p != null) {
                        subcategoryFilter.toggleSubCategory(p.first);
                    }
                }
                // Runs for every tap, so the list and summary follow each check or uncheck at
                // once.
                filter(filters);
            }
        });
        drawerList.setAdapter(productSubCategoryAdapter);
        JsonObject jso = appHandler.getProductSubCategories();
        if (jso != null) {
            // Subcategories are keyed by the submenu id written as a decimal string. When no entry
            // exists the title is hidden, and setItems still receives the null object.
            JsonObject subCategoryJso = jso.getAsJsonObject(Long.toString(subMenuItem.getId()));
            if (subCategoryJso == null) {
                textViewSubcategoriesTitle.setVisibility(View.GONE);
            }
            productSubCategoryAdapter.setItems(subCategoryJso);
        }
        // The task starts before clearFilters runs at the end of onCreate. onPostExecute runs on
        // the main thread only after onCreate returns, so filters exists when it calls filter.
        productsTask = new ProductsTask();
        productsTask.execute();

        editTextSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The guard matters during the first clearFilters: resetState clears the box
                // before textFilter exists, and this callback then does nothing.
                if (textFilter != null) {
                    String terms = s.toString().trim();
                    // One character only shows the clear icon; filtering starts at two. Example:
                    // typing "t" shows the icon, and "tv" filters. An empty box clears the text
                    // filter and filters again.
                    if (terms != null && terms.length() > 0) {
                        imageViewSearchBoxClear.setVisibility(View.VISIBLE);
                        if (terms.length() > 1) {
                            textFilter.setText(terms);
                            filter(filters);
                        }
                    } else if (terms.length() == 0) {
                        textFilter.setText("");
                        imageViewSearchBoxClear.setVisibility(View.INVISIBLE);
                        filter(filters);
                    }
                }
            }
        });

        imageViewSearchBoxClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text goes through the watcher above, which resets the text filter
                // and refilters. Focus moves to the summary so the keyboard can be hidden.
                editTextSearchBox.setText("");
                textViewFilterSummary.requestFocusFromTouch();
                Utils.hideKeyboard(textViewFilterSummary);
            }
        });

        textViewFilterSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });

        imageViewClearFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearFilters replaces both filters with fresh ones, and filter then shows the
                // whole list again.
                clearFilters();
                filter(filters);
            }
        });

        clearFilters();
    }

    private void clearFilters() {
        // The UI is reset before the new filter objects exist. Any watcher call this triggers
        // still acts on the previous filters.
        resetState();
        textViewFilterSummary.setText("");

        filters = new ArrayList<>();
        textFilter = new TextFilter();
        if (!filters.contains(textFilter)) {
            filters.add(textFilter);
        }
        subcategoryFilter = new SubcategoryFilter();
        if (!filters.contains(subcategoryFilter)) {
            filters.add(subcategoryFilter);
        }
    }

    private void resetState() {
        editTextSearchBox.setText("");
        lastCheckedSubcategory = -1;
        // The adapter count includes the header row, so every position from the header to the last
        // subcategory is unchecked.
        for (int i=0; i < drawerList.getAdapter().getCount(); i++) {
            drawerList.setItemChecked(i, false);
        }
    }
    /**
     * Rebuilds the visible list from products. Example: with 10 products, of which 4 pass the text
     * filter and 2 of those pass the subcategory filter, filteredProducts holds 2.
     */
    private void filter(List<BaseProductFilter> filters){
        if (products == null)
            return;

        // This branch only sets filteredProducts and leaves the adapter, summary and counter
        // unchanged.
        if (filters == null || filters.isEmpty())
            filteredProducts = new ArrayList<>(products);
        else {
            if (filteredProducts == null) {
                filteredProducts = new ArrayList<>();
            } else {
                filteredProducts.clear();
            }
            for (Product product : products) {
                boolean accepted = true;
                // AND logic: the first filter that rejects the product stops the inner loop.
                for (BaseProductFilter productFilter : filters) {
                    if (productFilter.isAccepted(product) == false) {
                        accepted = false;
                        break;
                    }
                }
                if (accepted) {
                    filteredProducts.add(product);
                }
            }
            // Joins the titles of the filters that have one, then drops the last two characters as
            // a trailing separator. Example: a joined string of 6 characters is shown as its first
            // 4. The bar is visible only when the joined length is 3 or more.
            StringBuilder sb = new StringBuilder();
            productAdapter.setItems(filteredProducts);
            for (BaseProductFilter productFilter : filters){
                if(productFilter.getFilterTitle().length()>0)
                sb.append(productFilter.getFilterTitle());
            }
            containerFilterSummary.setVisibility((sb.length()-2) > 0 ? View.VISIBLE : View.GONE);
            String s =
                    sb.toString().length()>=2 ?
                    sb.toString().substring(0, sb.toString().length()-2):
                    sb.toString();
            textViewFilterSummary.setText(s);
            refreshSearchResultCounterText();
        }
    }

    private void refreshSearchResultCounterText() {
        int count = filteredProducts.size();
        // A count of 0 or 1 uses the singular text, and 2 or more uses the plural; the empty
        // message shows only at 0.
        textViewTitleResults.setText(String.format(getResources().getString(count > 1 ? R.string.products_filter_counttext : R.string.products_filter_counttext_singular), count));

        textViewEmpty.setVisibility(count < 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (productsTask != null) {
            // Cancelling keeps onPostExecute from running, so views of a destroyed screen are not
            // touched.
            productsTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.product_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            // The search entry opens or closes the filter drawer, which holds the search box.
            case R.id.action_search:
                toggleDrawer();
                break;

            default:
                result = false;
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key release is consumed. Back goes through onBackPressed, and the hardware search
        // key toggles the drawer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            toggleDrawer();
        }
        return true;
    }
    private void toggleDrawer(){
        if (drawerLayout != null && drawerList != null) {
            if (drawerLayout.isDrawerOpen(drawerList)) {
                drawerLayout.closeDrawer(drawerList);
            } else {
                drawerLayout.openDrawer(drawerList);
            }
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Hides the keyboard left open by the search box once the drawer is gone.
        Utils.hideKeyboard(drawerList);
    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Loads and parses the products of the submenu item off the main thread, with the progress bar
     * shown while it runs.
     */
    class ProductsTask extends AsyncTask<Void, Void, ArrayList<Product>> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<Product> doInBackground(Void... params) {
            return dbHandler.parseProducts(
                    dbHandler.selectProducts(subMenuItem.getId()));
        }

        @Override
        protected void onPostExecute(ArrayList<Product> result) {
            progressBar.setVisibility(View.GONE);

            // products is the unfiltered source that every filter pass reads from.
            products = result;
            productAdapter.setItems(products);
            // Applies the current filters to the fresh list, since any typing before loading
            // finished reached filter while products was still null.
            filter(filters);
        }
    }

    public static void openActivity(Context context, Menu.SubMenuItem smi) {
        Intent i = new Intent(context, ProductListActivity.class);
        // The SubMenuItem travels as a Serializable extra under the key that onCreate reads.
        i.putExtra(EXTRA_SUBMENU_ITEM, smi);
        context.startActivity(i);
    }
}
