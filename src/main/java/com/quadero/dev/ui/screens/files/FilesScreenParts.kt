/*
 * Small composables and lambdas that hold the files screen's fixed texts and icons, so the screen
 * code only calls them by name. Every icon carries a contentDescription for accessibility. The two
 * tab labels are stored as composable lambda values, so they can be passed straight into a tab's
 * text slot.
 */
package com.quadero.dev.ui.screens.files

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.NoteAdd
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

/**
 * The opt-in is needed because TopAppBar is marked as experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun FilesTopBar() {
    TopAppBar(title = { Text("Dosyalar") })
}

@Composable
internal fun FilesBackIcon() = Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Geri")

@Composable
internal fun FilesRefreshIcon() = Icon(Icons.Default.Refresh, contentDescription = "Yenile")

@Composable
internal fun FilesNewFileIcon() = Icon(Icons.AutoMirrored.Filled.NoteAdd, contentDescription = "Yeni Dosya")

@Composable
internal fun FilesNewFolderIcon() = Icon(Icons.Default.CreateNewFolder, contentDescription = "Yeni Klasör")

@Composable
internal fun FilesUpIcon() = Icon(Icons.Default.ArrowUpward, contentDescription = "Yukarı")

@Composable
internal fun FilesSaveIcon() = Icon(Icons.Default.Save, contentDescription = "FTP'ye kaydet")

@Composable
internal fun DialogConfirmText() = Text("Oluştur")

@Composable
internal fun DialogDismissText() = Text("İptal")

@Composable
internal fun DialogFieldLabel() = Text("Ad")

/**
 * Held as values rather than functions, so the same lambda instance is reused wherever the label
 * is passed.
 */
internal val localTabLabel: @Composable () -> Unit = { Text("Yerel") }

internal val ftpTabLabel: @Composable () -> Unit = { Text("FTP") }
