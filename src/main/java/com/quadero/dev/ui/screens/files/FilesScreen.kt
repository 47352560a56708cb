package com.quadero.dev.ui.screens.files

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quadero.dev.data.ftp.FtpFileItem
import com.quadero.dev.data.ftp.FtpRepository
import com.quadero.dev.data.local.LocalFileItem
import com.quadero.dev.data.local.LocalFileRepository
import com.quadero.dev.data.preferences.AppPreferences
import com.quadero.dev.ui.state.FileSource
import kotlinx.coroutines.launch

/**
 * Files screen for browsing local and FTP files.
 * Features a tabbed interface for switching between local workspace and FTP server browsing.
 */
@Composable
fun FilesScreen(
    modifier: Modifier = Modifier,
    localFiles: LocalFileRepository,
    ftpRepository: FtpRepository,
    preferences: AppPreferences,
    onOpenInEditor: (String, String, FileSource) -> Unit
) {
    // 0 is the local tab and 1 is the FTP tab, and FilesScreenTabs and the when below must agree
    // on this. Switching tabs removes the other tab from composition, so its path and list are
    // reset when it is shown again.
    val selectedTab = remember { mutableIntStateOf(0) }
    val snackbarHostState = remember { SnackbarHostState() }

    Scaffold(
        modifier = modifier,
        topBar = { FilesTopBar() },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        // Tab row for switching between local and FTP files
        Column(modifier = Modifier.padding(padding)) {
            TabRow(selectedTabIndex = selectedTab.intValue) {
                FilesScreenTabs(selectedTab)()
            }

            // No else branch, so any index other than 0 or 1 shows no content under the tabs.
            when (selectedTab.intValue) {
                0 -> LocalFilesTab(localFiles, snackbarHostState, onOpenInEditor)
                1 -> FtpFilesTab(ftpRepository, preferences, snackbarHostState, onOpenInEditor)
            }
        }
    }
}

/** Local workspace files tab with navigation and file management operations. */
@Composable
private fun LocalFilesTab(
    repository: LocalFileRepository,
    snackbarHostState: SnackbarHostState,
    onOpenInEditor: (String, String, FileSource) -> Unit
) {
    val scope = rememberCoroutineScope()
    // "" means the workspace root; the path shown above it is "/workspace".
    val currentPath = remember { mutableStateOf("") }
    val items = remember { mutableStateOf<List<LocalFileItem>>(emptyList()) }
    val showNewFileDialog = remember { mutableStateOf(false) }
    val showNewFolderDialog = remember { mutableStateOf(false) }
    val newName = remember { mutableStateOf("") }

    // Refresh file list when path changes
    LaunchedEffect(currentPath.value) {
        // The job runs in the effect's scope, so a change of currentPath cancels a listing that
        // has not finished and an older folder's entries never replace the newer ones.
        localFilesTabRefresh(this, repository, currentPath, items, snackbarHostState)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // Navigation and action bar
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back button (shown only when in subdirectory)
            if (currentPath.value.isNotEmpty()) {
                // Drops the last segment: "src/main" becomes "src", and "src" becomes "" because
                // it has no slash. "" is the workspace root, which also hides this button.
                IconButton(onClick = {
                    currentPath.value = currentPath.value.substringBeforeLast('/', "")
                }) {
                    FilesBackIcon()
                }
            }

            // Navigation path indicator
            Text(
                text = if (currentPath.value.isBlank()) "/workspace" else "/${currentPath.value}",
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.labelMedium
            )
            // Manual refresh repeats the listing for the current path. It runs even when the path
            // has not changed, which would not rerun the effect.
            IconButton(
                onClick = {
                    localFilesTabRefresh(scope, repository, currentPath, items, snackbarHostState)
                }
            ) {
                FilesRefreshIcon()
            }
            IconButton(onClick = { showNewFileDialog.value = true }) {
                FilesNewFileIcon()
            }
            IconButton(onClick = { showNewFolderDialog.value = true }) {
                FilesNewFolderIcon()
            }
        }

        // File/directory list
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Lazy list keys must be unique. Two items with the same path make Compose throw.
            items(items.value, key = { it.path }) { item ->
                FileRow(
                    name = item.name,
                    subtitle = if (item.isDirectory) "Klasör" else "${item.name} dosyasını aç",
                    isDirectory = item.isDirectory,
                    onClick = {
                        if (item.isDirectory) {
                            // Directories are entered by their workspace-relative path, matching
                            // the "" root convention of currentPath.
                            currentPath.value = item.path
                        } else {
                            scope.launch {
                                repository.readFile(item.path).fold(
                                    onSuccess = { content ->
                                        onOpenInEditor(item.path, content, FileSource.LOCAL)
                                    },
                                    onFailure = { snackbarHostState.showSnackbar(it.message ?: "Okuma hatası") }
                                )
                            }
                        }
                    }
                )
            }
        }
    }

    // Both dialogs share newName. Clearing it on dismiss and on success makes the next dialog
    // start empty.
    if (showNewFileDialog.value) {
        NameDialog(
            title = "Yeni Dosya",
            value = newName.value,
            onValueChange = { newName.value = it },
            onDismiss = {
                showNewFileDialog.value = false
                newName.value = ""
            },
            onConfirm = {
                val target = if (currentPath.value.isBlank()) newName.value else "${currentPath.value}/${newName.value}"
                scope.launch {
                    // showSnackbar suspends until the snackbar is dismissed or times out, so the
                    // dialog closes and the list is reloaded before it; the name is kept for the
                    // message. A failed reload after a successful create is ignored, and the old
                    // list stays.
                    repository.createFile(target).fold(
                        onSuccess = {
                            val created = newName.value
                            showNewFileDialog.value = false
                            newName.value = ""
                            repository.listDirectory(currentPath.value).fold(
                                onSuccess = { items.value = it },
                                onFailure = {}
                            )
                            snackbarHostState.showSnackbar("Dosya oluşturuldu: $created")
                        },
                        onFailure = { snackbarHostState.showSnackbar(it.message ?: "Oluşturma başarısız") }
                    )
                }
            }
        )
    }

    if (showNewFolderDialog.value) {
        NameDialog(
            title = "Yeni Klasör",
            value = newName.value,
            onValueChange = { newName.value = it },
            onDismiss = {
                showNewFolderDialog.value = false
                newName.value = ""
            },
            onConfirm = {
                val target = if (currentPath.value.isBlank()) newName.value else "${currentPath.value}/${newName.value}"
                scope.launch {
                    // Same order as file creation: the dialog closes, newName is cleared and the
                    // list is reloaded before the snackbar shows.
                    repository.createDirectory(target).fold(
                        onSuccess = {
                            val created = newName.value
                            showNewFolderDialog.value = false
                            newName.value = ""
                            repository.listDirectory(currentPath.value).fold(
                                onSuccess = { items.value = it },
                                onFailure = {}
                            )
                            snackbarHostState.showSnackbar("Klasör oluşturuldu: $created")
                        },
                        onFailure = { snackbarHostState.showSnackbar(it.message ?: "Oluşturma başarısız") }
                    )
                }
            }
        )
    }
}

/** FTP server file browsing tab. */
@Composable
private fun FtpFilesTab(
    repository: FtpRepository,
    preferences: AppPreferences,
    snackbarHostState: SnackbarHostState,
    onOpenInEditor: (String, String, FileSource) -> Unit
) {
    val scope = rememberCoroutineScope()
    val ftpHost = preferences.ftpHost.collectAsState("")
    // These are the values used until the stored preferences emit. config() also falls back to
    // port 21 when the stored text is not an integer, such as "" or "abc".
    val ftpPort = preferences.ftpPort.collectAsState("21")
    val ftpUser = preferences.ftpUser.collectAsState("")
    val ftpPassword = preferences.ftpPassword.collectAsState("")
    // "/" is the server root. The up button hides only when the path is exactly "/".
    val currentPath = remember { mutableStateOf("/") }
    val items = remember { mutableStateOf<List<FtpFileItem>>(emptyList()) }
    val editorPath = remember { mutableStateOf<String?>(null) }
    val editorContent = remember { mutableStateOf("") }

    // Helper to create connection config from preferences
    fun config() = buildFtpConfig(ftpHost, ftpPort, ftpUser, ftpPassword)

    // Refresh FTP file list when the path or any stored connection setting changes, so a port
    // that loads after the host is not left at its initial value
    LaunchedEffect(currentPath.value, ftpHost.value, ftpPort.value, ftpUser.value, ftpPassword.value) {
        // The host starts as "" until the preference emits. So this message can appear once at
        // startup, then the effect reruns because ftpHost is a key.
        // Launched in the effect's scope, so a change of the path or a setting cancels the
        // listing still running for the old keys.
        ftpFilesTabRefresh(this, ftpHost, snackbarHostState, repository, ftpPort, ftpUser, ftpPassword, currentPath, items)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // Navigation bar
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Go up button (hidden at root)
            if (currentPath.value != "/") {
                // Goes up one level by trimming any trailing slash and cutting at the last slash.
                // For example, "/a/b/" becomes "/a/b", then "/a". A path with no slash at all
                // yields "/".
                IconButton(onClick = {
                    currentPath.value = currentPath.value.trimEnd('/').substringBeforeLast('/', "/")
                    if (currentPath.value.isEmpty()) {
                        // "/a" has its only slash at index 0, so cutting leaves "". This maps it
                        // back to the root.
                        currentPath.value = "/"
                    }
                }) {
                    FilesUpIcon()
                }
            }
            Text(
                text = currentPath.value,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.labelMedium
            )
            // The same blank-host check as the effect, so a refresh without settings shows the
            // hint instead of trying to connect.
            IconButton(
                onClick = {
                    ftpFilesTabRefresh(scope, ftpHost, snackbarHostState, repository, ftpPort, ftpUser, ftpPassword, currentPath, items)
                }
            ) {
                FilesRefreshIcon()
            }
        }

        // File list
        LazyColumn(modifier = Modifier.weight(1f)) {
            // Same unique-key rule as the local list: a repeated path makes Compose throw.
            items(items.value, key = { it.path }) { item ->
                FileRow(
                    name = item.name,
                    subtitle = if (item.isDirectory) "Klasör" else "${item.size} bayt",
                    isDirectory = item.isDirectory,
                    onClick = {
                        if (item.isDirectory) {
                            // FTP navigation uses absolute server paths, starting from "/".
                            currentPath.value = item.path
                        } else {
                            scope.launch {
                                // The editor receives the clicked row's path and the downloaded content.
                                repository.downloadFile(config(), item.path).fold(
                                    onSuccess = { content ->
                                        onOpenInEditor(item.path, content, FileSource.FTP)
                                    },
                                    onFailure = { snackbarHostState.showSnackbar(it.message ?: "Açma hatası") }
                                )
                            }
                        }
                    }
                )
            }
        }

        // FTP editor - shown when a file is being edited
        if (editorPath.value != null) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                FloatingActionButton(
                    onClick = {
                        scope.launch {
                            repository.uploadFile(
                                config(),
                                editorPath.value ?: return@launch,
                                editorContent.value
                            ).fold(
                                onSuccess = { snackbarHostState.showSnackbar("FTP dosyası kaydedildi") },
                                onFailure = { snackbarHostState.showSnackbar(it.message ?: "Kaydetme başarısız") }
                            )
                        }
                    }
                ) {
                    FilesSaveIcon()
                }
            }
        }
    }
}

/** Reusable file list item showing name and subtitle. */
@Composable
internal fun FileRow(
    name: String,
    subtitle: String,
    isDirectory: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The name text beside the icon already labels the row, so the icon carries no content
        // description.
        Icon(
            imageVector = if (isDirectory) Icons.Filled.Folder else Icons.Filled.Description,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary
        )
        Column {
            Text(text = name, style = MaterialTheme.typography.bodyLarge)
            Text(
                text = subtitle,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}

/** Dialog for entering a file or folder name. */
@Composable
private fun NameDialog(
    title: String,
    value: String,
    onValueChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // Confirm is disabled for empty or whitespace-only input. Names are not trimmed, so " a" is
    // passed through as typed. The target is newName alone at the root, or "currentPath/newName"
    // below it, for example "src/a.kt".
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = value.isNotBlank()) {
                DialogConfirmText()
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                DialogDismissText()
            }
        },
        title = { Text(title) },
        text = {
            OutlinedTextField(
                value = value,
                onValueChange = onValueChange,
                singleLine = true,
                label = { DialogFieldLabel() }
            )
        }
    )
}
