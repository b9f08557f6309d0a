// Stand-in for the Adjust Criteo plugin (not served by any registry; adjust-android itself is on
// the class path): writes the Criteo details of an event as partner parameters of the served
// AdjustEvent. The parameter names and formats are this stand-in's own.
package com.adjust.sdk.plugin;

import com.adjust.sdk.AdjustEvent;

import org.json.JSONObject;

import java.util.List;

public class AdjustCriteo {

    public static void injectViewListingIntoEvent(AdjustEvent event, List<String> productIds, String customerId) {
        StringBuilder ids = new StringBuilder("[");
        for (String id : productIds) {
            if (ids.length() > 1) {
                ids.append(',');
            }
            ids.append(JSONObject.quote(id));
        }
        event.addPartnerParameter("criteo_product_ids", ids.append(']').toString());
        addCustomerId(event, customerId);
    }

    public static void injectViewProductIntoEvent(AdjustEvent event, String productId, String customerId) {
        event.addPartnerParameter("criteo_product_id", productId);
        addCustomerId(event, customerId);
    }

    public static void injectTransactionConfirmedIntoEvent(AdjustEvent event, List<CriteoProduct> products, String transactionId, String customerId) {
        event.addPartnerParameter("criteo_products", productsJson(products));
        event.addPartnerParameter("criteo_transaction_id", transactionId);
        addCustomerId(event, customerId);
    }

    public static void injectCartIntoEvent(AdjustEvent event, List<CriteoProduct> products, String customerId) {
        event.addPartnerParameter("criteo_products", productsJson(products));
        addCustomerId(event, customerId);
    }

    private static void addCustomerId(AdjustEvent event, String customerId) {
        // Anonymous users have no id, and Adjust rejects a null value.
        if (customerId != null) {
            event.addPartnerParameter("criteo_customer_id", customerId);
        }
    }

    private static String productsJson(List<CriteoProduct> products) {
        StringBuilder json = new StringBuilder("[");
        for (CriteoProduct product : products) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append("{\"id\":").append(JSONObject.quote(product.productId))
                    .append(",\"price\":").append(product.price)
                    .append(",\"quantity\":").append(product.quantity).append('}');
        }
        return json.append(']').toString();
    }
}
