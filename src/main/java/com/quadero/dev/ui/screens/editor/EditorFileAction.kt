/*
 * Save handler that launches one coroutine per click. The session decides the target: no path
 * means a new workspace file, an FTP source means an upload, and anything else is a local write to
 * the same path. The upload uses FTP settings read fresh from preferences. Every repository Result
 * is unwrapped with getOrThrow, so a failure skips markSaved and reaches onFailure with its
 * message.
 */
package com.quadero.dev.ui.screens.editor

import androidx.compose.material3.SnackbarHostState
import com.quadero.dev.data.ftp.FtpConnectionConfig
import com.quadero.dev.data.ftp.FtpRepository
import com.quadero.dev.data.local.LocalFileRepository
import com.quadero.dev.data.preferences.AppPreferences
import com.quadero.dev.ui.state.EditorSessionState
import com.quadero.dev.ui.state.FileSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * "Kaydet": a new buffer becomes kalem-<millis>.kt in the workspace; an open file is written back
 * where it came from, the workspace or the FTP server of the stored settings.
 */
class EditorFileAction(
    private val scope: CoroutineScope,
    private val session: EditorSessionState,
    private val snackbarHostState: SnackbarHostState,
    private val localFiles: LocalFileRepository,
    private val preferences: AppPreferences,
    private val ftpRepository: FtpRepository,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            runCatching {
                // The content is read once, so the file and the session hold the same text even
                // if typing continues during the save.
                val content = session.currentContent
                if (session.currentPath.isEmpty()) {
                    // Without a backing file, a new name is built from the current epoch
                    // milliseconds, and the buffer becomes that file.
                    val path = "kalem-${System.currentTimeMillis()}.kt"
                    localFiles.writeFile(path, content).getOrThrow()
                    // The buffer now has a path and LOCAL source, so the next save takes the last
                    // branch and overwrites this same file.
                    session.openFile(path, content, FileSource.LOCAL)
                } else if (session.fileSource == FileSource.FTP) {
                    val config = FtpConnectionConfig(
                        preferences.ftpHost.first(),
                        preferences.ftpPort.first().toIntOrNull() ?: 21,
                        preferences.ftpUser.first(),
                        preferences.ftpPassword.first()
                    )
                    // The upload goes to the session's path, the same server path the file was
                    // opened from.
                    ftpRepository.uploadFile(config, session.currentPath, content).getOrThrow()
                } else {
                    localFiles.writeFile(session.currentPath, content).getOrThrow()
                }
                // Runs only after the chosen write succeeded, because any failure above throws
                // first.
                session.markSaved()
            }.onSuccess {
                snackbarHostState.showSnackbar("Dosya kaydedildi")
            }.onFailure {
                snackbarHostState.showSnackbar(it.message ?: "Dosya kaydedilemedi")
            }
        }
    }
}
