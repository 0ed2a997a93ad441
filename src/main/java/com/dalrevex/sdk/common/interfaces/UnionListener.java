package com.dalrevex.sdk.common.interfaces;

/**
 * Told when the SDK itself ends the session (account revoked, stored sign-in rejected).
 */
public interface UnionListener {
    void logout();
}
