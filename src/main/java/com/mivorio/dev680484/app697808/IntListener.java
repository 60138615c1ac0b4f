package com.mivorio.dev680484.app697808;

/**
 * Receives the position of a tapped item.
 */
public interface IntListener {
    void onItemClick(int position);
}
