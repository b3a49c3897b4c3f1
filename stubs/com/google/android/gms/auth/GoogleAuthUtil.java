/*
 * Stand-in for Google sign-in, which cannot be had here: it issues an ID token for the picked account, kept until it is invalidated.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GoogleAuthUtil {

    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    private GoogleAuthUtil() {
    }

    /**
     * The account's token for the scope; a new one after the last was invalidated.
     */
    public static String getToken(Context context, String accountName, String scope) throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("No account");
        }
        return TOKENS.computeIfAbsent(accountName + " " + scope, key -> "id-token-" + UUID.randomUUID());
    }

    public static void invalidateToken(Context context, String token) {
        TOKENS.values().remove(token);
    }
}
