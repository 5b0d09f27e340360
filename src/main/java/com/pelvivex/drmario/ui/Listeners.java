package com.pelvivex.drmario.ui;

/**
 * Holds no members; the click listeners are the separate numbered classes.
 */
public final class Listeners {
}
