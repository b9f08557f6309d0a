// Stand-in for the Fabric SDK (not served by any registry): only the kit registration the app
// calls. The kits are recorded; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static final List<Kit> sKits = new ArrayList<>();

    public static void with(Context context, Kit... kits) {
        synchronized (sKits) {
            Collections.addAll(sKits, kits);
        }
    }
}
