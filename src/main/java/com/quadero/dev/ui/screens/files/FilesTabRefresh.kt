/*
 * Reloads the file lists of the files screen's two tabs. Each refresh starts a coroutine, lists
 * currentPath through its repository and folds the Result. Success replaces the items state, and
 * failure shows the message in the snackbar. The FTP refresh first checks the host, then builds
 * its config from the current State values through buildFtpConfig.
 */
package com.quadero.dev.ui.screens.files

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.quadero.dev.data.ftp.FtpConnectionConfig
import com.quadero.dev.data.ftp.FtpFileItem
import com.quadero.dev.data.ftp.FtpRepository
import com.quadero.dev.data.local.LocalFileItem
import com.quadero.dev.data.local.LocalFileRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * FTP settings as typed into Connections; a blank or non-numeric port falls back to 21.
 */
internal fun buildFtpConfig(
    host: State<String>,
    port: State<String>,
    user: State<String>,
    password: State<String>
) = FtpConnectionConfig(
    host.value,
    port.value.toIntOrNull() ?: 21,
    user.value,
    password.value
)

/** Yerel klasörü yeniden listeler; hata snackbar'da görünür. */
internal fun localFilesTabRefresh(
    scope: CoroutineScope,
    repository: LocalFileRepository,
    currentPath: MutableState<String>,
    items: MutableState<List<LocalFileItem>>,
    snackbarHostState: SnackbarHostState
) {
    scope.launch {
        // currentPath is read when the coroutine runs, so the listing is of the folder current at
        // that moment; a failed listing leaves the previous items in place.
        repository.listDirectory(currentPath.value).fold(
            onSuccess = { items.value = it },
            onFailure = { snackbarHostState.showSnackbar(it.message ?: "Hata") }
        )
    }
}

/** Sunucu klasörünü yeniden listeler; sunucu adresi yoksa ayar ipucu gösterilir. */
internal fun ftpFilesTabRefresh(
    scope: CoroutineScope,
    ftpHost: State<String>,
    snackbarHostState: SnackbarHostState,
    repository: FtpRepository,
    ftpPort: State<String>,
    ftpUser: State<String>,
    ftpPassword: State<String>,
    currentPath: MutableState<String>,
    items: MutableState<List<FtpFileItem>>
) {
    // The host starts as "" until the preference emits, so the hint can appear once at startup.
    if (ftpHost.value.isBlank()) {
        scope.launch {
            snackbarHostState.showSnackbar("FTP ayarlarını Bağlantılar sekmesinden yapın")
        }
        // Listing is skipped and items keep whatever was last loaded.
        return
    }
    scope.launch {
        // All four settings are read from their states here, so each refresh uses the values held
        // at that moment.
        repository.listDirectory(buildFtpConfig(ftpHost, ftpPort, ftpUser, ftpPassword), currentPath.value).fold(
            onSuccess = { items.value = it },
            onFailure = { snackbarHostState.showSnackbar(it.message ?: "FTP hatası") }
        )
    }
}
