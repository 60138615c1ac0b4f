package com.mivorio.dev680484.app697808;

/**
 * Holds the audio states that AudioServiceReceiver parses from its broadcasts.
 */
public final class AudioService {
    public enum AudioState {
        Playing, Paused
    }
}
