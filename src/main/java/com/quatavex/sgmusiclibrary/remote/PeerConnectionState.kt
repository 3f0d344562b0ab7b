/*
 * A peer session's connection states; a device with no state is shown as disconnected.
 */
package com.quatavex.sgmusiclibrary.remote

enum class PeerConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    FAILED,
}
