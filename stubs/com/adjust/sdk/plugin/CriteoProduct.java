// Stand-in for the Adjust Criteo plugin (not served by any registry; adjust-android itself is on
// the class path): one product line of a Criteo event.
package com.adjust.sdk.plugin;

public class CriteoProduct {
    final float price;
    final int quantity;
    final String productId;

    public CriteoProduct(float price, int quantity, String productId) {
        this.price = price;
        this.quantity = quantity;
        this.productId = productId;
    }
}
