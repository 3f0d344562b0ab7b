package com.quatavex.sgmusiclibrary.remote

import com.quatavex.sgmusiclibrary.data.db.entity.PairedDeviceEntity

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

import okhttp3.OkHttpClient

/** The app's sessions with its paired devices, by peer UUID, and their connection states. */
class RemoteManager(private val client: OkHttpClient = OkHttpClient()) {
    private val sessions = ConcurrentHashMap<String, PeerSession>()
    private val _sessionStates = MutableStateFlow<Map<String, PeerConnectionState>>(emptyMap())
    val sessionStates: StateFlow<Map<String, PeerConnectionState>> = _sessionStates

    /** Opens a session with [device] unless one is connecting or connected. */
    fun connect(device: PairedDeviceEntity) {
        val state = _sessionStates.value[device.uuid]
        if (state == PeerConnectionState.CONNECTING || state == PeerConnectionState.CONNECTED) return
        setState(device.uuid, PeerConnectionState.CONNECTING)
        sessions[device.uuid] = PeerSession(device.address, client) { setState(device.uuid, it) }
    }

    fun getSession(uuid: String): PeerSession? = sessions[uuid]

    private fun setState(uuid: String, state: PeerConnectionState) = _sessionStates.update { it + (uuid to state) }
}
