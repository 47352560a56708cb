/*
 * Renders one row of a local file list from its index. A directory row navigates by replacing
 * currentPath, while a file row is read asynchronously and handed to the editor with the LOCAL
 * source, with read errors shown in a snackbar.
 */
package com.quadero.dev.ui.screens.files

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.quadero.dev.data.local.LocalFileItem
import com.quadero.dev.data.local.LocalFileRepository
import com.quadero.dev.ui.state.FileSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** LazyColumn içerik lambdası: indeksten öğeyi al, klasöre / dosyaya göre davranışı seç. */
private class LocalFileItemContent(
    private val items: List<LocalFileItem>,
    private val coroutineScope: CoroutineScope,
    private val currentPath: MutableState<String>,
    private val localFiles: LocalFileRepository,
    private val onOpenInEditor: (String, String, FileSource) -> Unit,
    private val snackbarHostState: SnackbarHostState
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into items, or this throws IndexOutOfBoundsException.
        val item = items[i]
        FileRow(
            name = item.name,
            subtitle = if (item.isDirectory) "Klasör" else "${item.size} byte",
            isDirectory = item.isDirectory,
            onClick = {
                if (item.isDirectory) {
                    // This only updates state; nothing here reloads the listing.
                    currentPath.value = item.path
                } else {
                    // Reading a file is a suspend call, so it runs in the provided scope rather
                    // than in the click handler itself.
                    coroutineScope.launch {
                        localFiles.readFile(item.path).onSuccess { content ->
                            onOpenInEditor(item.path, content, FileSource.LOCAL)
                        }.onFailure { snackbarHostState.showSnackbar(it.message ?: "Okuma hatası") }
                    }
                }
            }
        )
    }
}
