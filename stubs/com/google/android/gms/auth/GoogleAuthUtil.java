// Stand-in for GoogleAuthUtil of Google Play services (play-services-auth-base; the rest of the served
// library stays): Google's sign-in is a service that can't be had here. getToken hands out what the
// device's account store (AccountManager) holds for the account and scope, as Google's sign-in hands
// out its one-time server code; an account with none is refused.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        String token = AccountManager.get(context).peekAuthToken(account, scope);
        if (token == null) {
            throw new GoogleAuthException("No token for this account: " + account.name);
        }
        return token;
    }
}
