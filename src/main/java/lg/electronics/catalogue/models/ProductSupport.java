/*
 * Holds support contact data for a country, namely phone, email URL and image base URL, with
 * @SerializedName mapping email_url and image_base_url to camelCase fields; getters only make it
 * read-only outside this package.
 */
package lg.electronics.catalogue.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductSupport implements Serializable {

    private static final long serialVersionUID = 8482637358199001423L;

    String country;
    String phone;
    @SerializedName("email_url")
    String emailUrl;
    @SerializedName("image_base_url")
    String imageBaseUrl;

    public String getCountry() {
        return country;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmailUrl() {
        return emailUrl;
    }

    public String getImageBaseUrl() {
        return imageBaseUrl;
    }
}
