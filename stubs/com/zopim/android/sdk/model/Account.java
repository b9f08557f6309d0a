// Stand-in for the Zopim chat SDK (not served by any registry): the chat account's status. The
// stand-in has no chat service, so an account is always OFFLINE.
package com.zopim.android.sdk.model;

public class Account {
    public enum Status { ONLINE, OFFLINE }

    private final Status mStatus = Status.OFFLINE;

    public Status getStatus() {
        return mStatus;
    }
}
