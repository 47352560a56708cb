/*
 * Creates a new file or directory through LocalFileRepository and updates the dialog state passed
 * in by the screen. On success, each function closes its dialog, clears the typed name and calls
 * localFilesTabRefresh with the shared path, item list and snackbar host. On failure, it shows the
 * exception message in a snackbar, or a fixed text when the message is null.
 */
package com.quadero.dev.ui.screens.files

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.quadero.dev.data.local.LocalFileItem
import com.quadero.dev.data.local.LocalFileRepository
import kotlinx.coroutines.CoroutineScope

internal suspend fun createLocalFile(
    localFiles: LocalFileRepository,
    path: String,
    showNewFileDialog: MutableState<Boolean>,
    newName: MutableState<String>,
    scope: CoroutineScope,
    currentPath: MutableState<String>,
    items: MutableState<List<LocalFileItem>>,
    snackbarHostState: SnackbarHostState
) {
    localFiles.createFile(path).onSuccess {
        // The dialog and name are reset only on success, so after a failure both stay as they were
        // for a retry.
        showNewFileDialog.value = false
        newName.value = ""
        localFilesTabRefresh(scope, localFiles, currentPath, items, snackbarHostState)
    }.onFailure { e ->
        snackbarHostState.showSnackbar(e.message ?: "Hata")
    }
}

internal suspend fun createLocalDirectory(
    localFiles: LocalFileRepository,
    path: String,
    showNewFolderDialog: MutableState<Boolean>,
    newName: MutableState<String>,
    scope: CoroutineScope,
    currentPath: MutableState<String>,
    items: MutableState<List<LocalFileItem>>,
    snackbarHostState: SnackbarHostState
) {
    localFiles.createDirectory(path).onSuccess {
        showNewFolderDialog.value = false
        newName.value = ""
        localFilesTabRefresh(scope, localFiles, currentPath, items, snackbarHostState)
    }.onFailure { e ->
        snackbarHostState.showSnackbar(e.message ?: "Hata")
    }
}
