/*
 * Uploads the editor text to the FTP path held in editorPath. On success it refreshes the current
 * remote folder listing and shows a confirmation; on failure it shows the error message instead.
 */
package com.quadero.dev.ui.screens.files

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.quadero.dev.data.ftp.FtpFileItem
import com.quadero.dev.data.ftp.FtpRepository
import kotlinx.coroutines.CoroutineScope

/** FTP'ye düzenleyici içeriğini yükle, ardından klasörü yeniden listele. */
private suspend fun ftpUploadAndRefresh(
    repository: FtpRepository,
    ftpHost: State<String>,
    ftpPort: State<String>,
    ftpUser: State<String>,
    ftpPassword: State<String>,
    editorPath: MutableState<String?>,
    editorContent: MutableState<String>,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    currentPath: MutableState<String>,
    items: MutableState<List<FtpFileItem>>
) {
    // The config is built from the state values at call time. editorPath must be non-null here, or
    // the !! throws.
    val result = repository.uploadFile(
        config = buildFtpConfig(ftpHost, ftpPort, ftpUser, ftpPassword),
        remotePath = editorPath.value!!,
        content = editorContent.value
    )
    // onSuccess and onFailure are exclusive, so each call shows exactly one snackbar.
    result.onSuccess {
        // showSnackbar suspends until the snackbar is dismissed, so the refresh is launched
        // before it.
        ftpFilesTabRefresh(
            scope,
            ftpHost,
            snackbarHostState,
            repository,
            ftpPort,
            ftpUser,
            ftpPassword,
            currentPath,
            items
        )
        snackbarHostState.showSnackbar("FTP'ye kaydedildi")
    }.onFailure { snackbarHostState.showSnackbar(it.message ?: "Yükleme hatası") }
}
