package com.pelvivex.drmario.ui;

/**
 * Holds no members; the click listeners are the separate classes HelpBackListener,
 * InfoBackListener and PrivacyPolicyListener.
 */
public final class Listeners {
}
