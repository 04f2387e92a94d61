/*
 * Holds the menu, product support, config and subcategory counts for the whole app, through one
 * instance per application context. Each setter keeps the value in memory and writes it through
 * ObjectToFile. Each getter reads the file only while its field is still null, so after a restart
 * the first call loads the last saved value and later calls return the cached one. The config is
 * private and is used only to build image URLs.
 */
package lg.electronics.catalogue.handler;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import lg.electronics.catalogue.cache.ObjectToFile;
import lg.electronics.catalogue.models.AppConfig;
import lg.electronics.catalogue.models.Menu;
import lg.electronics.catalogue.models.ProductSupport;

/**
 * The catalogue data shared by the screens: menu, product support, config and subcategory
 * keywords. Each is written to a file when set and read back when first asked for, so the last
 * ones received outlive a restart.
 */
public class AppHandler {

    /**
     * The catalogue server, ending with a slash. The system property catalogue.server sets it.
     */
    public static String CONFIG_BASE_URL = System.getProperty("catalogue.server", "http://localhost:8080/");

    /**
     * The getters read back under the same names, so renaming one loses the value saved before.
     */
    private static final String FILE_MENU = "menu.ser";
    private static final String FILE_PRODUCT_SUPPORT = "product_support.ser";
    private static final String FILE_APP_CONFIG = "app_config.ser";
    private static final String FILE_SUBCATEGORIES = "subcategories.ser";

    private static AppHandler instance;

    private final Context context;
    private Menu menu;
    private ProductSupport productSupport;
    private AppConfig appConfig;
    private JsonObject productSubCategories;

    private AppHandler(Context context) {
        this.context = context;
    }

    /**
     * Keyed on the application context, so every screen shares one instance and its cache; a
     * different application context starts a fresh one with empty fields.
     */
    public static synchronized AppHandler getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new AppHandler(appContext);
        }
        return instance;
    }

    public Menu getMenu() {
        if (menu == null) {
            // If the read yields null, the field stays null and the next call reads the file
            // again.
            menu = (Menu) ObjectToFile.read(context, FILE_MENU, null);
        }
        return menu;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
        ObjectToFile.write(context, menu, FILE_MENU, null);
    }

    public ProductSupport getProductSupport() {
        if (productSupport == null) {
            productSupport = (ProductSupport) ObjectToFile.read(context, FILE_PRODUCT_SUPPORT, null);
        }
        return productSupport;
    }

    public void setProductSupport(ProductSupport productSupport) {
        this.productSupport = productSupport;
        ObjectToFile.write(context, productSupport, FILE_PRODUCT_SUPPORT, null);
    }

    private AppConfig getAppConfig() {
        if (appConfig == null) {
            appConfig = (AppConfig) ObjectToFile.read(context, FILE_APP_CONFIG, null);
        }
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
        ObjectToFile.write(context, appConfig, FILE_APP_CONFIG, null);
    }

    /**
     * Per submenu id, per subcategory name, the number of products. A JsonObject is not
     * Serializable, so its text is what is stored.
     */
    public JsonObject getProductSubCategories() {
        if (productSubCategories == null) {
            String json = (String) ObjectToFile.read(context, FILE_SUBCATEGORIES, null);
            if (json != null) {
                // The stored text is parsed once, and the object is kept after that.
                productSubCategories = JsonParser.parseString(json).getAsJsonObject();
            }
        }
        return productSubCategories;
    }

    public void setProductSubCategories(JsonObject productSubCategories) {
        this.productSubCategories = productSubCategories;
        // The argument must not be null, because its text is what is written.
        ObjectToFile.write(context, productSubCategories.toString(), FILE_SUBCATEGORIES, null);
    }

    /**
     * Joins the config's image base URL and the image name; without a config the name is returned.
     */
    public String makeProductImageUrl(String imageName) {
        AppConfig config = getAppConfig();
        // Plain concatenation with no separator added: base B and name tv.jpg give B directly
        // followed by tv.jpg, so the base must end with the path separator.
        return config != null && config.getImageBaseUrl() != null ? config.getImageBaseUrl() + imageName : imageName;
    }
}
