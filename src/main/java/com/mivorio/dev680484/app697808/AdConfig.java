/*
 * Names the ad slots; CONTENT is the only one declared.
 */
package com.mivorio.dev680484.app697808;

public final class AdConfig {
    public enum AdSlots {
        CONTENT
    }
}
