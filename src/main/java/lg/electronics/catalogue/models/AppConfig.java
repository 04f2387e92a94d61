/*
 * Holds app configuration read from JSON, with each @SerializedName mapping a snake_case key to a
 * camelCase field, while country has no annotation and is matched by its own name. The fields are
 * package-private with getters only, so outside this package an instance is read-only once filled.
 */
package lg.electronics.catalogue.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppConfig implements Serializable {

    /**
     * Fixed so that instances written with Java serialization still read back after the class is
     * recompiled.
     */
    private static final long serialVersionUID = -2444816725056222642L;

    String country;
    @SerializedName("image_base_url")
    String imageBaseUrl;
    @SerializedName("refresh_menu")
    boolean refreshMenu;
    @SerializedName("refresh_products")
    boolean refreshProducts;
    /**
     * The class has only the default constructor, so a key absent from the JSON leaves its field
     * at the Java default: false for the three booleans, 0 for appVersionCode and null for
     * strings.
     */
    @SerializedName("app_force_update")
    boolean appForceUpdate;
    @SerializedName("app_version_code")
    int appVersionCode;
    @SerializedName("app_version_name")
    String appVersionName;
    @SerializedName("app_date")
    String appDate;
    @SerializedName("app_url")
    String appUrl;
    @SerializedName("app_os")
    String appOs;
    @SerializedName("app_message")
    String appMessage;

    public String getCountry() {
        return country;
    }

    public String getImageBaseUrl() {
        return imageBaseUrl;
    }

    public boolean isRefreshMenu() {
        return refreshMenu;
    }

    public boolean isRefreshProducts() {
        return refreshProducts;
    }

    public boolean isAppForceUpdate() {
        return appForceUpdate;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppDate() {
        return appDate;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getAppOs() {
        return appOs;
    }

    public String getAppMessage() {
        return appMessage;
    }
}
