/*
 * Keeps a set of subcategory names that toggleSubCategory adds to or removes from and
 * clearSubCategories empties. The same set drives both acceptance and the summary title.
 */
package lg.electronics.catalogue.filters;

import java.util.LinkedHashSet;
import java.util.Set;

import lg.electronics.catalogue.models.Product;

/**
 * Accepts the products of the subcategories toggled on; with none toggled on it accepts all.
 */
public class SubcategoryFilter extends BaseProductFilter {

    /**
     * LinkedHashSet keeps the toggle order, so the title lists the subcategories in the order they
     * were chosen.
     */
    private final Set<String> subCategories = new LinkedHashSet<String>();

    public void toggleSubCategory(String subCategory) {
        if (!subCategories.remove(subCategory)) {
            subCategories.add(subCategory);
        }
    }

    public void clearSubCategories() {
        subCategories.clear();
    }

    @Override
    public boolean isAccepted(Product product) {
        // Example: with only TV toggled on, a product of subcategory TV passes and one of Audio
        // does not.
        return subCategories.isEmpty() || subCategories.contains(product.getSubcategory());
    }

    @Override
    public String getFilterTitle() {
        StringBuilder title = new StringBuilder();
        for (String subCategory : subCategories) {
            title.append(subCategory).append(", ");
        }
        return title.toString();
    }
}
