/*
 * Plain unit tests of TextFilter and SubcategoryFilter on two products built in place, checking
 * what each filter accepts and the summary title it builds.
 */
package lg.electronics.catalogue.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import lg.electronics.catalogue.models.Product;

public class FiltersTest {

    /**
     * The part number is the name plus "-PN". The key content map and the key feature list give
     * the text filter more to match.
     */
    private static Product product(String name, String subcategory) {
        return new Product(1, 11, name + "-PN", subcategory, 0, name, "H", null, "D", null, 0, false, "", "",
                Collections.singletonMap("Energy class", "A"), Arrays.asList("Wi-Fi"), null, null, null, null);
    }

    private final Product oled = product("OLED C3", "55 inch");
    private final Product uhd = product("UHD UR78", "43 inch");

    @Test
    public void textFilterMatchesTheSearchSummaryIgnoringCase() {
        TextFilter filter = new TextFilter();
        assertTrue(filter.isAccepted(oled));
        assertEquals("", filter.getFilterTitle());

        // Matching ignores case: "oled c3-pn" finds part number OLED C3-PN. The title is the text
        // followed by ", ".
        filter.setText("oled c3-pn");
        assertTrue(filter.isAccepted(oled));
        assertFalse(filter.isAccepted(uhd));
        assertEquals("oled c3-pn, ", filter.getFilterTitle());

        // Key features and key content names match too.
        filter.setText("WI-FI");
        assertTrue(filter.isAccepted(uhd));
        filter.setText("energy CLASS");
        assertTrue(filter.isAccepted(uhd));
    }

    @Test
    public void subcategoryFilterAcceptsTheToggledOnesOrAllWhenNone() {
        SubcategoryFilter filter = new SubcategoryFilter();
        assertTrue(filter.isAccepted(oled) && filter.isAccepted(uhd));

        filter.toggleSubCategory("55 inch");
        assertTrue(filter.isAccepted(oled));
        assertFalse(filter.isAccepted(uhd));
        filter.toggleSubCategory("43 inch");
        assertTrue(filter.isAccepted(uhd));
        // The title lists the toggled subcategories in toggle order, each followed by ", ".
        assertEquals("55 inch, 43 inch, ", filter.getFilterTitle());

        filter.toggleSubCategory("55 inch");
        assertFalse(filter.isAccepted(oled));
        filter.clearSubCategories();
        // With none toggled, all products pass again.
        assertTrue(filter.isAccepted(oled) && filter.isAccepted(uhd));
        assertEquals("", filter.getFilterTitle());
    }
}
