package com.quadero.dev.ui.screens.files

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.quadero.dev.data.ftp.FtpFileItem
import com.quadero.dev.data.ftp.FtpRepository
import com.quadero.dev.ui.state.FileSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * One FTP-backed file row.
 *
 * Tap behaviour:
 *  - directory  → the current path becomes the item's path.
 *  - file       → background download via [FtpRepository]; on
 *                 success the content is handed to the editor through
 *                 [onOpenInEditor], on failure the error is shown in
 *                 the snackbar.
 */
private class FtpFileItemRow(
    private val items: List<FtpFileItem>,
    private val scope: CoroutineScope,
    private val currentPath: MutableState<String>,
    private val ftpRepository: FtpRepository,
    private val ftpHost: State<String>,
    private val ftpPort: State<String>,
    private val ftpUser: State<String>,
    private val ftpPassword: State<String>,
    private val onOpenInEditor: (path: String, content: String, source: FileSource) -> Unit,
    private val snackbarHostState: SnackbarHostState,
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must be within items; the row reads its entry on every recomposition.
        val ftpItem = items[index]
        // The trailing slash is trimmed for display only; navigation and download use the
        // unchanged path.
        FileRow(
            name = ftpItem.name.trimEnd('/'),
            subtitle = if (ftpItem.isDirectory) "Klasör" else "${ftpItem.size} byte",
            isDirectory = ftpItem.isDirectory,
            onClick = {
                if (ftpItem.isDirectory) {
                    // Directory click: navigate into the clicked directory.
                    currentPath.value = ftpItem.path
                } else {
                    // File click: download it in a coroutine, then open the
                    // content in the editor or show the error in the snackbar.
                    scope.launch {
                        // Built inside the coroutine on each click, from the State holders rather
                        // than strings captured at composition.
                        val config = buildFtpConfig(
                            host = ftpHost,
                            port = ftpPort,
                            user = ftpUser,
                            password = ftpPassword,
                        )
                        // Failure arrives as a value, not an exception, so the coroutine ends
                        // normally. The full path is passed as the editor's file name. The
                        // fallback text is shown only when the error has no message.
                        ftpRepository.downloadFile(config, ftpItem.path)
                            .onSuccess { content ->
                                onOpenInEditor(
                                    ftpItem.path,
                                    content,
                                    FileSource.FTP,
                                )
                            }
                            .onFailure { error ->
                                snackbarHostState.showSnackbar(
                                    error.message ?: "İndirme hatası",
                                )
                            }
                    }
                }
            },
        )
    }
}
