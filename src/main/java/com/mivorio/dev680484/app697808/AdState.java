/*
 * Plain int codes returned by getState(); PartsTest pins when each one runs the action.
 */
package com.mivorio.dev680484.app697808;

/**
 * When InterstitialHelperBase runs the caller's action.
 */
public final class AdState {
    public static final int RUN_BEFORE_SHOW = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_CLOSE = 2;
    public static final int RUN_ON_CLOSE_OR_FAIL = 3;
}
