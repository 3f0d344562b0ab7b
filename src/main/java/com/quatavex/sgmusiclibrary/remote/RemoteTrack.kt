/*
 * A peer's track as decoded from its JSON, with one shared lenient decoder.
 */
package com.quatavex.sgmusiclibrary.remote

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/** A track of a peer's library, as the peer sends it. */
@Serializable
data class RemoteTrack(
    val id: Long,
    val title: String,
    val artist: String? = null,
    val album: String? = null,
    val track_number: Int? = null,
    val duration: Long = 0,
    val genre: String? = null,
    val year: String? = null,
)

/**
 * Unknown keys are skipped and absent optional fields take their defaults, but a missing id or
 * title makes decoding throw.
 */
internal val JSON = Json { ignoreUnknownKeys = true }

internal fun JsonObject.toRemoteTrack(): RemoteTrack = JSON.decodeFromJsonElement(this)
