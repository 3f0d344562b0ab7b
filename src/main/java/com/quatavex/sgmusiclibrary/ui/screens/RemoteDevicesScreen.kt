/*
 * Lists the paired devices from the DAO, joined with the remote manager's state map, and adds new
 * devices from two text fields. Tapping a device asks the manager to connect and then opens the
 * device at once, without waiting for the connection. Each new device gets a fresh random UUID and
 * is written through a coroutine tied to this screen's composition.
 */
package com.quatavex.sgmusiclibrary.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quatavex.sgmusiclibrary.data.db.dao.PairedDeviceDao
import com.quatavex.sgmusiclibrary.data.db.entity.PairedDeviceEntity
import com.quatavex.sgmusiclibrary.remote.PeerConnectionState
import com.quatavex.sgmusiclibrary.remote.RemoteManager
import java.util.UUID
import kotlinx.coroutines.launch

/** The paired devices with their connection states, and a form that adds one (name, address). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RemoteDevicesScreen(
    dao: PairedDeviceDao,
    remoteManager: RemoteManager,
    onOpenDevice: (PairedDeviceEntity) -> Unit,
    onBack: () -> Unit,
) {
    // remember(dao) keeps one Flow across recompositions; the list stays empty until the database
    // first emits.
    val devices by remember(dao) { dao.observeAll() }.collectAsStateWithLifecycle(emptyList())
    val states by remoteManager.sessionStates.collectAsStateWithLifecycle()
    var name by remember { mutableStateOf("") }
    var address by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Remote devices") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                },
            )
        },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 12.dp)) {
            devices.forEach { device ->
                val state = states[device.uuid] ?: PeerConnectionState.DISCONNECTED
                ListItem(
                    headlineContent = { Text(device.name) },
                    supportingContent = { Text("${device.address} · ${state.name.lowercase()}") },
                    modifier = Modifier.clickable {
                        // connect does nothing for a device that is already connecting or
                        // connected, so tapping again opens the library without opening a new
                        // socket.
                        remoteManager.connect(device)
                        onOpenDevice(device)
                    },
                )
            }
            // Name and address are stored trimmed, and the button stays disabled while either one
            // is blank.
            OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text("Name") }, singleLine = true)
            OutlinedTextField(address, { address = it }, Modifier.fillMaxWidth(), label = { Text("Address") }, singleLine = true)
            // Each press makes a new UUID, so adding the same name and address twice yields two
            // devices. The fields clear at once, before the upsert finishes, and leaving the
            // screen cancels the scope along with any write still pending.
            Button(
                onClick = {
                    val device = PairedDeviceEntity(UUID.randomUUID().toString(), name.trim(), address.trim())
                    scope.launch { dao.upsert(device) }
                    name = ""
                    address = ""
                },
                enabled = name.isNotBlank() && address.isNotBlank(),
            ) { Text("Add device") }
        }
    }
}
