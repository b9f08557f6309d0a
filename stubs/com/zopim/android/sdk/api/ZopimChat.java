// Stand-in for the Zopim chat SDK (not served by any registry): no chat service and no network;
// the account key and the visitor info are only kept.
package com.zopim.android.sdk.api;

import com.zopim.android.sdk.model.VisitorInfo;

public class ZopimChat {
    private static String sAccountKey;
    private static VisitorInfo sVisitorInfo;

    public static void init(String accountKey) {
        sAccountKey = accountKey;
    }

    public static void setVisitorInfo(VisitorInfo visitorInfo) {
        sVisitorInfo = visitorInfo;
    }
}
