/*
 * Holds a search text that setText replaces; isAccepted matches it against each product's search
 * summary.
 */
package lg.electronics.catalogue.filters;

import java.util.Locale;

import lg.electronics.catalogue.models.Product;

/**
 * Accepts the products whose search summary holds the text, ignoring case; an empty text accepts
 * all.
 */
public class TextFilter extends BaseProductFilter {

    private String text = "";

    public void setText(String text) {
        this.text = text != null ? text : "";
    }

    @Override
    public boolean isAccepted(Product product) {
        // Locale.ROOT keeps lowercasing independent of the device language, so that Turkish dotted
        // and dotless i still match.
        return text.isEmpty()
                || product.getSearchSummary().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
    }

    @Override
    public String getFilterTitle() {
        return text.isEmpty() ? "" : text + ", ";
    }
}
