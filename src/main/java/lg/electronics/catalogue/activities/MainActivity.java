/*
 * Shows the catalogue home screen: an auto-advancing promo pager above a column of expandable
 * category headers, each opening a grid of subcategories that lead to product lists. On resume it
 * posts the chosen country, the stored menu and product timestamps and the app version code to a
 * config endpoint. The reply decides whether to force an update, refetch the menu, refetch
 * products, or just build the screen from the menu AppHandler already holds. Menu and product
 * requests run side by side and share taskCounter, which every completion path decrements, and the
 * path that brings it to zero builds the menu. A Timer posts page advances to the UI thread and is
 * stopped while the pager is touched and on pause.
 */
package lg.electronics.catalogue.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import lg.electronics.catalogue.CatalogueApplication;
import lg.electronics.catalogue.R;
import lg.electronics.catalogue.adapters.MenuAdapter;
import lg.electronics.catalogue.adapters.PromoPagerAdapter;
import lg.electronics.catalogue.components.DumbGridView;
import lg.electronics.catalogue.components.ExpandableFrameLayout;
import lg.electronics.catalogue.components.RefreshView;
import lg.electronics.catalogue.components.SlowerViewPager;
import lg.electronics.catalogue.data.DBHandler;
import lg.electronics.catalogue.handler.AnalyticsHandler;
import lg.electronics.catalogue.handler.AppHandler;
import lg.electronics.catalogue.handler.SharedPrefHandler;
import lg.electronics.catalogue.models.AppConfig;
import lg.electronics.catalogue.models.Menu;
import lg.electronics.catalogue.models.Product;
import lg.electronics.catalogue.models.ProductSupport;
import lg.electronics.catalogue.utils.FontHolder;
import lg.electronics.catalogue.utils.L;
import lg.electronics.catalogue.utils.Utils;

/**
 * GUI main entry point with {@link MainActivity}
 * User can view main product categories and promotions.
 */
public class MainActivity extends ActionBarActivity {
  private static final int TIMER_DELAY = 5000;
  /**
   * Milliseconds between automatic promo page advances; the first delay is chosen by each
   * startTimer caller.
   */
  private static final int TIMER_PERIOD = 9000;

  private SlowerViewPager viewPager;
  private CirclePageIndicator circlePagerIndicator;

  private LinearLayout linearLayout;
  private SharedPreferences sharedPreferences;
  private DBHandler dbHandler;
  private AppHandler appHandler;
  private GsonBuilder gsonBuilder;
  private Gson productParser;
  private ProductParserTask productParserTask;

  private String fetchedCountry;
  private RefreshView refreshView;
  private View container;
  private ProgressBar progressBar;
  private ScrollView scrollView;
  private Timer timer;
  private ProgressDialog progressDialog;
  /**
   * The request futures are kept so onPause can cancel them; a null appConfigJson also tells
   * loadCountry that a config fetch is needed.
   */
  private Future<JsonObject> menuJson;
  private Future<JsonObject> productsJson;
  /**
   * Count of menu and product requests still outstanding from the latest config reply, set to 0, 1
   * or 2 before either request starts.
   */
  private int taskCounter;
  private Future<JsonObject> appConfigJson;

  /**
   * A subcategory tap logs the item's name and id to analytics, then opens its product list; a
   * null item is ignored.
   */
  private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      Menu.SubMenuItem item = (Menu.SubMenuItem) parent.getAdapter().getItem(position);
      if (item != null) {
        AnalyticsHandler.getInstance(MainActivity.this).trackSubCategorySelection(item.getName(), item.getId() + "");
        ProductListActivity.openActivity(MainActivity.this, item);
      }

    }
  };

  private View.OnClickListener onClickItem = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The header TextView is tagged with its inflated item view, and that view is tagged with
      // its menu index, both in populateMenu.
      final ExpandableFrameLayout expandableFrameLayout = (ExpandableFrameLayout) v.getTag();
      final int position = (Integer) expandableFrameLayout.getTag();

      // Accordion behaviour: every other expandable section is closed, so only the tapped one can
      // remain open.
      for (int i = 0; i < linearLayout.getChildCount(); i++) {
        View childView = linearLayout.getChildAt(i);
        if (childView instanceof ExpandableFrameLayout && childView != expandableFrameLayout) {
          ((ExpandableFrameLayout) childView).close(true);
        }
      }

      v.postDelayed(new Runnable() {
        @Override
        public void run() {
          // After the configured delay the section is checked: if its top is within half the
          // scroll view's width of the scroll view's measured height and it ended up open, the
          // list scrolls to it. Example: height 1600, width 1080, top 1200 gives 400 < 540, so it
          // scrolls.
          if (scrollView.getMeasuredHeight() - expandableFrameLayout.getTop() < (scrollView.getMeasuredWidth() / 2)) {
            if (expandableFrameLayout.isOpen()) {
              final int menuHeader = (int) getResources().getDimension(R.dimen.menu_header_height);
              final int image = (int) getResources().getDimension(R.dimen.main_image_height);
              // The target is the headers above this one, all just closed, plus the promo image
              // height; position 3 with 60 px headers and a 300 px image gives 480.
              scrollView.smoothScrollTo(0, position * menuHeader + image);
            }
          }
        }
      }, getResources().getInteger(R.integer.main_expand_scroll_follow));

      if (expandableFrameLayout != null) {
        expandableFrameLayout.toggle(true);
      }

      Menu.MenuItem menuItem = null;
      try {
        menuItem = appHandler.getMenu().getMenu().get(position);
      } catch (Exception ex) {
        L.e(ex);
      }

    }
  };
  /**
   * Advances one page with animation; it is run on the UI thread because the Timer calls it from
   * its own thread.
   */
  private Runnable runnableTimerTick = new Runnable() {
    @Override
    public void run() {
      viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    // The saved locale is applied, or English when none has been chosen yet.
    if (SharedPrefHandler.hasLocale(this)) {
      Utils.applyLocale(this, SharedPrefHandler.getLocale(this));
    } else {
      // a bit of hard code when nothing is there
      Utils.applyLocale(this, Locale.ENGLISH);
    }

    // The country screen opens on top when no locale is saved or the terms are unaccepted;
    // loadCountry returns early on the same check, so no config is fetched until the user finishes
    // there.
    if (!(SharedPrefHandler.hasLocale(this) && SharedPrefHandler.isTermsAndConditionsAccepted(this))) {
      CountryActivity.openActivity(this);
    }

    scrollView = (ScrollView) findViewById(R.id.scrollView);
    linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
    circlePagerIndicator = (CirclePageIndicator) findViewById(R.id.circlePagerIndicator);
    viewPager = (SlowerViewPager) findViewById(R.id.viewPager);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    container = findViewById(R.id.container);
    refreshView = (RefreshView) findViewById(R.id.refreshView);
    setTitle(R.string.PRODUCTCATALOG_TITLE);

    dbHandler = new DBHandler(this);
    // Preference file holding timestampMenu and timestampProducts, in seconds, which are sent with
    // the config request.
    sharedPreferences = getSharedPreferences("LGKat", MODE_PRIVATE);
    appHandler = AppHandler.getInstance(this);

    // The spinner stays visible until the config callback or populateMenu hides it.
    progressBar.setVisibility(View.VISIBLE);

    loadCountry(false);
    // fetchedCountry is still null here when the locale and terms check failed.
    AnalyticsHandler.getInstance(this).trackStartApplication(fetchedCountry);

    gsonBuilder = new GsonBuilder();
    // Gson with a custom Product adapter: each element is parsed to a tree, mapped by reflection,
    // and then key_content and specs are attached as raw JsonObjects, with non-object values
    // stored as null.
    productParser = gsonBuilder.registerTypeAdapter(Product.class, new TypeAdapter<Product>() {
      @Override
      public Product read(JsonReader reader) throws IOException {
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(reader);

        // A plain Gson does the base mapping, because mapping through productParser would re-enter
        // this adapter.
        Product product = (new Gson()).fromJson(jsonElement, Product.class);

        JsonElement keyContent = jsonElement.getAsJsonObject().get("key_content");
        product.setKeyContentJson(keyContent.isJsonObject() ? keyContent.getAsJsonObject() : null);

        JsonElement specs = jsonElement.getAsJsonObject().get("specs");
        product.setSpecsJson(specs.isJsonObject() ? specs.getAsJsonObject() : null);

        return product;
      }

      @Override
      public void write(JsonWriter jsonWriter, Product product) throws IOException {
        // Writing uses default reflective serialization of Product.
        new Gson().toJson(product, Product.class, jsonWriter);
      }
    }).create();
    // Auto-advance stops while a finger is down and restarts with a 10 s first delay on lift;
    // disallowing intercept keeps the parent scroll view from taking the swipe, and returning
    // false lets the pager still handle the event.
    viewPager.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        viewPager.requestDisallowInterceptTouchEvent(true);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          stopTimer();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
          startTimer(10000);
        }

        return false;
      }
    });

    // The retry button repeats the whole config request.
    refreshView.setOnRefreshClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fetchAppConfig();
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();

    // true lets loadCountry fetch config when none has been requested yet, a request was cancelled
    // on pause, or the country changed while away, for example in the country screen.
    loadCountry(true);
    if (CatalogueApplication.USE_STAGE) {
      getSupportActionBar().setTitle(getResources().getString(R.string.PRODUCTCATALOG_TITLE) + " Stage");
    } else {
      getSupportActionBar().setTitle(R.string.PRODUCTCATALOG_TITLE);
    }
    AnalyticsHandler.getInstance(this).trackScreen(this);

    // The first page advance comes after 20 s, then every TIMER_PERIOD.
    startTimer(20000);
  }

  /**
   * Method set view pager's height in proportion 1 : 2.28
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
  private void setViewPagerHeight() {
    // Sets the pager height from the screen width: 1080 px / 2.28 = 473.68, rounded up to 474 px.
    if (viewPager != null) {
      float proportion = 2.28f;
      Display display = getWindowManager().getDefaultDisplay();
      int width;

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
        Point size = new Point();
        display.getSize(size);
        width = size.x;
      } else {
        // Older APIs lack getSize, so the deprecated width getter is used.
        width = display.getWidth();
      }

      int height = (int) Math.ceil(width / proportion);


      // FrameLayout params replace the pager's existing ones, which assumes its parent is a
      // FrameLayout.
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
      viewPager.setLayoutParams(layoutParams);
    }
  }

  @Override
  protected void onPause() {
    // The timer and in-flight requests are cancelled so nothing advances pages or starts work
    // while the activity is paused. A request stopped here drops the config future, so onResume
    // fetches the config again.
    if (timer != null) {
      // A cancelled Timer cannot be rescheduled, so startTimer makes a new one on resume.
      timer.cancel();
    }

    // cancel returns true only while the request is still pending; a finished config future is
    // kept, so the next resume does not refetch for the same country.
    if (appConfigJson != null && appConfigJson.cancel()) {
      appConfigJson = null;
    }

    if (menuJson != null && menuJson.cancel()) {
      appConfigJson = null;
    }

    if (productsJson != null && productsJson.cancel()) {
      appConfigJson = null;
    }

    super.onPause();
  }

  private void loadCountry(boolean fetch) {
    if (!(SharedPrefHandler.hasLocale(this) && SharedPrefHandler.isTermsAndConditionsAccepted(this))) {
      return; // don't load when not accepted country&tos
    }
    // Config is requested again only when no request has been made yet, onPause stopped one, or
    // the chosen country has changed. onCreate passes false just to set fetchedCountry for
    // analytics, and onResume does the fetch.
    if (appConfigJson == null || !SharedPrefHandler.getLocale(this).getCountry().equals(fetchedCountry)) { // reload the appConfigJson
      // The country is recorded before fetching because the config, menu and product requests all
      // send fetchedCountry.
      fetchedCountry = SharedPrefHandler.getLocale(this).getCountry();
      if (fetch) {
        fetchAppConfig();
      }
    }
  }

  private void fetchAppConfig() {
    // The retry view is hidden; the callback or populateMenu shows it again on failure.
    refreshView.setVisibility(View.GONE);
    // Offline, the screen is built from the menu AppHandler holds and no request is made, so
    // appConfigJson keeps its previous value.
    if (!Utils.isInternetAvailable(this)) {
      populateMenu(appHandler.getMenu());
      appHandler.getProductSupport();
      return;
    }

    String url = AppHandler.CONFIG_BASE_URL + "api/config";
    long timestampMenu = 1;
    // A menu timestamp of 1, the same as the never-saved default, is sent when AppHandler holds no
    // menu; otherwise it is the seconds value saved after the last successful menu download.
    if (appHandler.getMenu() == null) {
      timestampMenu = 1;
    } else {
      timestampMenu = sharedPreferences.getLong("timestampMenu", 1);
    }

    long timestampProducts = sharedPreferences.getLong("timestampProducts", 1);
    L.i("Menu:" + timestampMenu + "  Products:" + timestampProducts);

    // A pending clean update zeroes both timestamps, which differs from the default 1.
    if (Utils.isCleanUpdateNeeded(this)) {
      timestampMenu = 0;
      timestampProducts = 0;
    }

    progressBar.setVisibility(View.VISIBLE);
    // Parameters go in the request body; the future is stored for onPause and loadCountry.
    appConfigJson = Ion.with(this)
      .load(url)
      .setBodyParameter("os", "android")
      .setBodyParameter("country", fetchedCountry)
      .setBodyParameter("date_menu", Long.toString(timestampMenu))
      .setBodyParameter("date_products", Long.toString(timestampProducts))
      .setBodyParameter("app_version_code", Integer.toString(Utils.getApplicationVersionCode(this)))
      .asJsonObject()
      .setCallback(new FutureCallback<JsonObject>() {
        @Override
        public void onCompleted(Exception e, JsonObject result) {
          // The spinner is hidden on every completion, and a network error only shows the retry
          // view.
          progressBar.setVisibility(View.GONE);
          if (e != null) {
            refreshView.setVisibility(View.VISIBLE);
            return;
          }
          AppConfig appConfig = null;
          // The reply's result object is mapped to AppConfig; a result member that is not an
          // object throws ClassCastException and a missing one maps to null, and both reach the
          // retry-and-toast branch.
          try {
            JsonObject resultJson = result.getAsJsonObject("result");
            appConfig = (new Gson()).fromJson(resultJson, AppConfig.class);
          } catch (ClassCastException ex) {
          }

          if (appConfig != null) {
            // The update dialog appears only when the server's version code is higher and the
            // force flag is set; a newer optional version goes down the normal path.
            if (Utils.getApplicationVersionCode(MainActivity.this) < appConfig.getAppVersionCode()
              && appConfig.isAppForceUpdate()) {
              showForcedUpdateDialog();
            } else {
              Utils.setCleanUpdateWasSuccess(MainActivity.this);
              appHandler.setAppConfig(appConfig);
              // The counter is set before either request starts so an early completion cannot
              // reach zero too soon: both flags give 2, the menu finishing gives 1, and the
              // products task then gives 0 and builds the screen.
              taskCounter = (appConfig.isRefreshMenu() ? 1 : 0) + (appConfig.isRefreshProducts() ? 1 : 0);
              if (appConfig.isRefreshMenu()) fetchMenu();
              if (appConfig.isRefreshProducts()) fetchProducts();
              // With neither refresh requested, the screen is built at once from the held menu.
              if (taskCounter == 0) {
                populateMenu(appHandler.getMenu());
              }
            }
          } else {
            refreshView.setVisibility(View.VISIBLE);
            Toast.makeText(MainActivity.this, R.string.error_app_config, Toast.LENGTH_LONG).show();
          }
        }
      });
  }

  private void fetchMenu() {
    progressBar.setVisibility(View.VISIBLE);
    String url = AppHandler.CONFIG_BASE_URL + "api/menu";
    menuJson = Ion.with(this)
      .load(url)
      .setBodyParameter("country", fetchedCountry)
      .asJsonObject()
      .setCallback(new FutureCallback<JsonObject>() {
        @Override
        public void onCompleted(Exception e, JsonObject result) {
          // On failure the toast is shown, this task is counted down, and if it was the last task
          // the previously held menu is used.
          if (e != null) {
            Toast.makeText(MainActivity.this, "E: Menu is not available", Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            taskCounter--;
            if (taskCounter == 0) {
              populateMenu(appHandler.getMenu());
            }
            return;
          }
          // The result object is mapped to a Menu; a missing result maps to null, which leaves the
          // held menu and timestamp unchanged.
          JsonObject resultJson = result.getAsJsonObject("result");
          Menu m = (new Gson()).fromJson(resultJson, Menu.class);
          if (m != null) {
            Date d = new Date();
            // The timestamp is saved in seconds, 12345678 ms giving 12345, so the next config
            // request reports when this menu was fetched.
            sharedPreferences.edit().putLong("timestampMenu", d.getTime() / 1000L).commit();
            appHandler.setMenu(m);
          }
          // The menu is built here only if the products task has already finished, or was never
          // started.
          taskCounter--;
          if (taskCounter == 0) {
            // This builds from m itself, so a null m makes populateMenu show the retry view.
            populateMenu(m);
          }
        }
      });

  }

  private void fetchProducts() {
    // A modal dialog covers the product download and database insert; it is dismissed on failure
    // or in ProductParserTask.onPostExecute.
    progressDialog = ProgressDialog.show(this, null, getString(R.string.please_wait));

    String url = AppHandler.CONFIG_BASE_URL + "api/products";
    productsJson = Ion.with(this)
      .load(url)
      .setBodyParameter("country", fetchedCountry)
      .asJsonObject()
      .setCallback(new FutureCallback<JsonObject>() {
        @Override
        public void onCompleted(Exception e, JsonObject result) {
          L.i("Main thread??? " + (Looper.myLooper() == Looper.getMainLooper()));
          if (e != null) {
            Toast.makeText(MainActivity.this, "E: Products are not available", Toast.LENGTH_LONG).show();
            if (progressDialog != null) {
              progressDialog.dismiss();
            }
            taskCounter--;
            if (taskCounter == 0) {
              populateMenu(appHandler.getMenu());
            }
            return;
          }
          long t = System.nanoTime();
          JsonObject resultJson = result.getAsJsonObject("result");

          // product support
          ProductSupport productSupport = (new Gson()).fromJson(resultJson, ProductSupport.class);
          if (productSupport != null) {
            appHandler.setProductSupport(productSupport);
            // subcategory keywords
            JsonObject subCategoryKeywords = resultJson.getAsJsonObject("keywords");
            if (subCategoryKeywords != null) {
              appHandler.setProductSubCategories(subCategoryKeywords);
            }
          }
          L.i("productSupport: " + (System.nanoTime() - t));

          // The products array is written to the database off the UI thread; this task's counter
          // decrement happens in onPostExecute after the insert.
          JsonArray productJson = resultJson.getAsJsonArray("products");
          productParserTask = new ProductParserTask();
          productParserTask.execute(productJson);
        }
      });
  }

  @SuppressLint("NewApi")
  private void populateMenu(Menu menu) {
    progressBar.setVisibility(View.GONE);
    refreshView.setVisibility(View.GONE);
    // The list starts transparent and is faded in at the end, on APIs with view alpha and animate.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
      linearLayout.setAlpha(0f);
    }

    // With no menu, the retry view is shown and the list is left as it was.
    if (menu == null || menu.getMenu() == null) {
      refreshView.setVisibility(View.VISIBLE);
      L.w("Menu is not available");
      return;
    }

    if (menu.getPromo() != null) {
      viewPager.setAdapter(new PromoPagerAdapter(this).setUrls(menu.getPromo()));
      circlePagerIndicator.setCountOverride(menu.getPromo().size());
      circlePagerIndicator.setViewPager(viewPager);
      // The indicator shows the real promo count but starts at count × 50, so 4 promos start the
      // pager at item 200.
      circlePagerIndicator.setCurrentItem(menu.getPromo().size() * 50);
    }

    int childCount = linearLayout.getChildCount();
    // Every child except the first is removed, always at index 1 because the children shift down;
    // five children take four removals, so repopulating never duplicates headers.
    for (int i = 1; i < childCount; ++i) {
      linearLayout.removeViewAt(1);
    }

    for (int i = 0; i < menu.getMenu().size(); i++) {
      Menu.MenuItem menuItem = menu.getMenu().get(i);
      // The view is inflated without a parent, so the root's XML layout params are not applied;
      // addView gives it default ones.
      View itemView = LayoutInflater.from(MainActivity.this).inflate(R.layout.listitem_expandable_item, null);
      TextView textView = (TextView) itemView.findViewById(R.id.textView);
      textView.setTag(itemView);
      textView.setOnClickListener(onClickItem);
      textView.setText(menuItem.getName());

      textView.setTypeface(FontHolder.getLgSmartRegular(MainActivity.this));

      // A colour string that parseColor rejects leaves the layout's default header background.
      try {
        textView.setBackgroundColor(Color.parseColor(menuItem.getColor()));
      } catch (IllegalArgumentException iae) {
      }

      DumbGridView dumbGridView = (DumbGridView) itemView.findViewById(R.id.dumbGridView);
      dumbGridView.setAdapter(new MenuAdapter(MainActivity.this).setItems(menuItem.getSubmenu()));
      dumbGridView.setOnItemClickListener(onItemClickListener);

      // The menu index tag is read back by onClickItem to pick the scroll target.
      itemView.setTag(i);
      linearLayout.addView(itemView);
      // After the last header, the container background is switched to menu_last_bg 600 ms later.
      if ((menu.getMenu().size() - 1) == i) {
        container.postDelayed(new Runnable() {
          @Override
          public void run() {
            container.setBackgroundResource(R.color.menu_last_bg);
          }
        }, 600);
      }
    }


    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
      linearLayout.animate().setDuration(getResources().getInteger(R.integer.main_fade_in_duration)).alpha(1f);
    }
  }

  /**
   * Every way out of this dialog, whether OK, Cancel, back or a touch outside, finishes the
   * activity, so the outdated version cannot go on.
   */
  private void showForcedUpdateDialog() {
    AlertDialog.Builder adb = new AlertDialog.Builder(this);
    adb.setMessage(R.string.PRODUCTCATALOG_ALERT_UPDATE_AVAILABLE);
    adb.setCancelable(true);
    adb.setPositiveButton(R.string.SETTINGS_BUTTON_OK, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        try {
          // The store app is tried first through the market scheme, and the web store page opens
          // if no app handles it.
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }


        dialog.dismiss();
        finish();
      }
    });
    adb.setNegativeButton(R.string.SETTINGS_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
      }
    });
    adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        finish();
      }
    });
    Dialog d = adb.show();
    d.setCanceledOnTouchOutside(true);
  }

  @Override
  public boolean onCreateOptionsMenu(android.view.Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean consumed;
    switch (item.getItemId()) {
      case R.id.action_settings:
        // Reopens the country screen; if the country changes there, onResume fetches config for
        // the new one.
        CountryActivity.openActivity(this);
        consumed = true;
        break;
      default:
        consumed = false;
        break;
    }

    return consumed;
  }

  @Override
  protected void onDestroy() {
    // Analytics events are flushed before the activity goes away.
    AnalyticsHandler.getInstance(this).flush(this);
    super.onDestroy();
  }

  private void startTimer(int initialDelay) {
    // Any running timer is cancelled first so two timers never advance the pager at once.
    if (timer != null) {
      timer.cancel();
    }
    timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        if (runnableTimerTick != null) {
          runOnUiThread(runnableTimerTick);
        }
      }
    }, initialDelay, TIMER_PERIOD);
  }

  private void stopTimer() {
    if (timer != null) {
      timer.cancel();
    }
  }

  /**
   * Inserts the product array into the database in the background, then completes the products
   * task on the UI thread.
   */
  private class ProductParserTask extends AsyncTask<JsonArray, Void, Boolean> {
    @Override
    protected Boolean doInBackground(JsonArray... params) {
      long t = System.nanoTime();
      JsonArray productJson = params[0];

      // The products timestamp is saved only when the insert reports success, so after a failed
      // insert the next config request sends the old timestamp.
      if (dbHandler.insertAllProducts(productJson)) {
        Date d = new Date();
        sharedPreferences.edit().putLong("timestampProducts", d.getTime() / 1000L).commit();
      }

      L.i("TIME - total: " + (System.nanoTime() - t));
      return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
      // Dismissal is guarded because a dialog whose window is already gone, for example after the
      // activity finished, throws IllegalArgumentException.
      try {
        if (progressDialog != null) {
          progressDialog.dismiss();
        }
      } catch (IllegalArgumentException iae) {
      }
      taskCounter--;
      // The last outstanding task builds from AppHandler's menu, which fetchMenu may have just
      // replaced.
      if (taskCounter == 0) {
        populateMenu(appHandler.getMenu());
      }
    }
  }
}
