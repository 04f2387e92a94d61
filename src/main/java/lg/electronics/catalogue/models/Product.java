/*
 * Describes one catalogue product, which is built in two ways: Gson maps the snake_case JSON keys
 * onto the annotated fields, including raw JsonArray and JsonObject values for nested content,
 * while the public constructor takes already converted maps and lists. Only that constructor
 * computes searchSummary, a space-joined text of name, part number, descriptions, key-content keys
 * and key features, and getSearchSummary falls back to name plus part number when it is absent.
 * serialPersistentFields limits Java serialization to the plain and converted fields, so the Json*
 * fields do not survive a serialize and deserialize round trip. Feature and Review are the element
 * types of featuresList and reviewsList.
 */
package lg.electronics.catalogue.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.ObjectStreamField;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Product implements Serializable {

    /**
     * Fixed so that products written with Java serialization still read back after recompiling.
     */
    private static final long serialVersionUID = -6136669373132722107L;

    /**
     * Java serialization writes only these fields. The Gson Json* fields are not Serializable, so
     * they are left out of it, while Gson still fills them.
     */
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("menuId", long.class),
            new ObjectStreamField("subMenuId", long.class),
            new ObjectStreamField("partNumber", String.class),
            new ObjectStreamField("subcategory", String.class),
            new ObjectStreamField("releaseTime", long.class),
            new ObjectStreamField("name", String.class),
            new ObjectStreamField("headline", String.class),
            new ObjectStreamField("shortDescription", String.class),
            new ObjectStreamField("description", String.class),
            new ObjectStreamField("imageLarge", String.class),
            new ObjectStreamField("updated", long.class),
            new ObjectStreamField("isNew", boolean.class),
            new ObjectStreamField("web", String.class),
            new ObjectStreamField("support", String.class),
            new ObjectStreamField("searchSummary", String.class),
            new ObjectStreamField("keyContentMap", Map.class),
            new ObjectStreamField("keyFeaturesList", List.class),
            new ObjectStreamField("featuresList", List.class),
            new ObjectStreamField("imagesList", List.class),
            new ObjectStreamField("specsMap", Map.class),
            new ObjectStreamField("reviewsList", List.class)};

    @SerializedName("menu_id")
    private long menuId;
    @SerializedName("submenu_id")
    private long subMenuId;
    @SerializedName("part_number")
    private String partNumber;
    @SerializedName("subcategory")
    private String subcategory;
    @SerializedName("release_time")
    private long releaseTime;
    private String name;
    private String headline;
    @SerializedName("short_description")
    private String shortDescription;
    private String description;
    @SerializedName("image_large")
    private String imageLarge;
    private long updated;
    @SerializedName("new")
    private boolean isNew;
    private String web;
    private String support;
    @SerializedName("key_content")
    private transient JsonObject keyContentJsonTransient;
    /**
     * These JsonArray fields are not transient, yet serialPersistentFields leaves them out, so
     * after Java deserialization their getters return null.
     */
    @SerializedName("key_features")
    private JsonArray keyFeaturesJsonArray;
    @SerializedName("features")
    private JsonArray featuresJsonArray;
    @SerializedName("specs")
    private transient JsonObject specsJsonTransient;
    @SerializedName("images")
    private JsonArray imagesJsonArray;
    @SerializedName("reviews")
    private JsonArray reviewsJsonArray;
    private JsonObject keyContentJson;
    private JsonObject specsJson;

    /**
     * Built once by generateSearchSummary in the constructor and listed in serialPersistentFields,
     * so a deserialized product keeps it; it is null for an instance made without the constructor.
     */
    private String searchSummary;

    /**
     * The constructor stores the caller's maps and lists by reference, so later changes to those
     * objects show through the getters.
     */
    private Map<String, String> keyContentMap;
    private List<String> keyFeaturesList;
    private List<Feature> featuresList;
    private List<String> imagesList;
    /**
     * Each outer key maps to its own string-to-string map.
     */
    private Map<String, Map<String, String>> specsMap;

    private List<Review> reviewsList;

    /**
     * Assigns every field passed in, then builds searchSummary; all Json* fields stay null, so a
     * product made here answers only through the map and list getters.
     */
    public Product(
            long menuId,
            long subMenuId,
            String partNumber,
            String subcategory,
            long releaseTime,
            String name,
            String headline,
            String shortDescription,
            String description,
            String imageLarge,
            long updated,
            boolean isNew,
            String web,
            String support,
            Map<String, String> keyContentMap,
            List<String> keyFeaturesList,
            List<Feature> featuresList,
            List<String> imagesList,
            Map<String, Map<String, String>> specsMap,
            List<Review> reviewsList) {

        this.menuId = menuId;
        this.subMenuId = subMenuId;
        this.subcategory = subcategory;
        this.partNumber = partNumber;
        this.releaseTime = releaseTime;
        this.name = name;
        this.headline = headline;
        this.shortDescription = shortDescription;
        this.description = description;
        this.imageLarge = imageLarge;
        this.updated = updated;
        this.isNew = isNew;
        this.web = web;
        this.support = support;
        this.keyContentMap = keyContentMap;
        this.keyFeaturesList = keyFeaturesList;
        this.featuresList = featuresList;
        this.imagesList = imagesList;
        this.specsMap = specsMap;
        this.reviewsList = reviewsList;

        // Must run after all assignments, since it reads name, partNumber, both descriptions,
        // keyContentMap and keyFeaturesList.
        generateSearchSummary();
    }

    @Override
    public String toString() {
        // Also serves as the fallback summary in getSearchSummary; a null name or part number
        // appears as the text null.
        return name + " " + partNumber;
    }

    /**
     * Every piece is followed by one space, so the result ends with a space, and a null string is
     * appended as the word null. Example: name TV, partNumber X1, shortDescription null,
     * description Big, keyContentMap {Size=55} and keyFeaturesList [HDR] give "TV X1 null Big Size
     * HDR ".
     */
    private void generateSearchSummary() {
        StringBuilder builder = new StringBuilder();
        builder.append(name).append(" ").append(partNumber).append(" ").append(shortDescription).append(" ");
        builder.append(description).append(" ");

        // Only the keys are added, never the values; a null map or list is skipped instead of
        // failing.
        if (keyContentMap != null) {
            for (Map.Entry<String, String> entry : keyContentMap.entrySet()) {
                builder.append(entry.getKey()).append(" ");
            }
        }

        if (keyFeaturesList != null) {
            for (String feature : keyFeaturesList) {
                builder.append(feature).append(" ");
            }
        }

        searchSummary = builder.toString();
    }

    public long getMenuId() {
        return menuId;
    }

    public long getSubMenuId() {
        return subMenuId;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public String getName() {
        return name;
    }

    public String getHeadline() {
        return headline;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public String getImageLarge() {
        return imageLarge;
    }

    public long getUpdated() {
        return updated;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getWeb() {
        return web;
    }

    public String getSupport() {
        return support;
    }

    public JsonObject getKeyContentJson() {
        return keyContentJson;
    }

    public JsonArray getKeyFeaturesJsonArray() {
        return keyFeaturesJsonArray;
    }

    public JsonArray getFeaturesJsonArray() {
        return featuresJsonArray;
    }

    public JsonObject getSpecsJson() {
        return specsJson;
    }

    public JsonArray getImagesJsonArray() {
        return imagesJsonArray;
    }

    public JsonArray getReviewsJsonArray() {
        return reviewsJsonArray;
    }

    public String getSearchSummary() {
        // An instance never passed through the constructor has no summary, so searching falls back
        // to name and part number.
        return searchSummary != null ? searchSummary : toString();
    }

    public List<Review> getReviewsList() {
        return reviewsList;
    }

    public Map<String, String> getKeyContentMap() {
        return keyContentMap;
    }

    public List<String> getKeyFeaturesList() {
        return keyFeaturesList;
    }

    public List<Feature> getFeaturesList() {
        return featuresList;
    }

    public List<String> getImagesList() {
        return imagesList;
    }

    public Map<String, Map<String, String>> getSpecsMap() {
        return specsMap;
    }

    /**
     * Neither setter touches searchSummary, and neither value is kept by Java serialization.
     */
    public void setKeyContentJson(JsonObject keyContentJson) {
        this.keyContentJson = keyContentJson;
    }

    public void setSpecsJson(JsonObject specsJson) {
        this.specsJson = specsJson;
    }

    /**
     * One entry of featuresList; it has no constructor or setters, so its package-private fields
     * are set only by reflection-based parsing or by code in this package.
     */
    public static class Feature implements Serializable {

        private static final long serialVersionUID = 7436814790613905340L;

        String id;
        String name;
        String description;
        String video;
        String image;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getVideo() {
            return video;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * getDescription reads the field desc, so with field-name matching the source key is desc, not
     * description.
     */
    public static class Review implements Serializable {

        private static final long serialVersionUID = -3468437244545503212L;

        private String name;
        private String desc;
        private String logo;
        private String url;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return desc;
        }

        public String getLogo() {
            return logo;
        }

        public String getUrl() {
            return url;
        }
    }
}
