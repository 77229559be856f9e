// Stand-in for Google Play Billing's product details (a billing service, not rebuilt).
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
