package com.gardevex.clean.javabean;

/**
 * The part of a product's or purchase's original JSON (SkuDetails, Purchase) the app reads.
 */
public class OriginalData {
    /**
     * Null when the JSON has no productId, since Gson leaves it unset.
     */
    public String productId;

    public String getProductId() {
        return productId;
    }
}
