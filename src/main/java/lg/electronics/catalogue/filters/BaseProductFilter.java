/*
 * Subclasses test one Product at a time in isAccepted, and describe their current setting in
 * getFilterTitle.
 */
package lg.electronics.catalogue.filters;

import lg.electronics.catalogue.models.Product;

/**
 * One rule of the product list. Its title describes the rule for the filter summary and, when
 * not empty, ends with ", ", the separator that the summary drops after the last title.
 */
public abstract class BaseProductFilter {

    public abstract boolean isAccepted(Product product);

    public abstract String getFilterTitle();
}
