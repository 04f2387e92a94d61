/*
 * Models a menu read from JSON as a two-level tree: a Menu holds a country, an image base URL,
 * promo strings and a list of MenuItem, and each MenuItem holds its own list of SubMenuItem. All
 * three classes declare Serializable with fixed serialVersionUIDs and expose getters only.
 */
package lg.electronics.catalogue.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Menu implements Serializable {

    private static final long serialVersionUID = -7670295592550295465L;

    String country;
    @SerializedName("image_base_url")
    String imageBaseUrl;
    @SerializedName("promo")
    List<String> promo;
    /**
     * Both lists are null, not empty, when their key is missing, so callers must check before
     * iterating.
     */
    @SerializedName("menu")
    List<MenuItem> menu;

    public String getCountry() {
        return country;
    }

    public String getImageBaseUrl() {
        return imageBaseUrl;
    }

    public List<String> getPromo() {
        return promo;
    }

    public List<MenuItem> getMenu() {
        return menu;
    }

    public static class MenuItem implements Serializable {

        private static final long serialVersionUID = -1961011620753626484L;

        long id;
        String name;
        String color;
        List<SubMenuItem> submenu;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }

        public List<SubMenuItem> getSubmenu() {
            return submenu;
        }
    }

    public static class SubMenuItem implements Serializable {

        private static final long serialVersionUID = 6542977283711978134L;

        /**
         * Has no constructor or setters; its fields are set only by reflection-based parsing or by
         * code in this package.
         */
        long id;
        String name;
        String image;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
