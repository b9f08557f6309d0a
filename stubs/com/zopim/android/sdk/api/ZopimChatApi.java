// Stand-in for the Zopim chat SDK (not served by any registry): no chat service and no network.
// The account never comes online, so observers are kept but never notified and the app never
// starts the chat widget.
package com.zopim.android.sdk.api;

import android.support.v4.app.FragmentActivity;

import com.zopim.android.sdk.data.observers.AccountObserver;

import java.util.ArrayList;
import java.util.List;

public class ZopimChatApi {
    private static final DataSource sDataSource = new DataSource();

    public static DataSource getDataSource() {
        return sDataSource;
    }

    public static class SessionConfig {
        public void build(FragmentActivity activity) {
            // There is no chat session to configure.
        }
    }

    public static class DataSource {
        private final List<AccountObserver> mAccountObservers = new ArrayList<>();

        public synchronized void addAccountObserver(AccountObserver observer) {
            mAccountObservers.add(observer);
        }

        public synchronized void deleteAccountObserver(AccountObserver observer) {
            mAccountObservers.remove(observer);
        }
    }
}
