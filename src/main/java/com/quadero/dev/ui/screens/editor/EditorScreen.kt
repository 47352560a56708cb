/*
 * Shows an editor screen for one file held in an EditorSessionState. The top bar shows the file
 * name and its path or source, and has a save action and an AI-explain action. Both actions are
 * built from the same coroutine scope, snackbar host and session. Below the bar are a header with
 * the buffer's line count, an optional card with the last explanation, and a native EditText.
 * Every edit in the EditText is written back into the session, and the line count is read from the
 * session on each recomposition.
 */
package com.quadero.dev.ui.screens.editor

import android.graphics.Typeface
import android.view.Gravity
import android.widget.EditText
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.widget.doAfterTextChanged

import com.quadero.dev.data.ai.AiRepository
import com.quadero.dev.data.ftp.FtpRepository
import com.quadero.dev.data.local.LocalFileRepository
import com.quadero.dev.data.preferences.AppPreferences
import com.quadero.dev.ui.state.EditorSessionState
import com.quadero.dev.ui.state.FileSource
import com.quadero.dev.ui.theme.editorBackgroundColor
import com.quadero.dev.ui.theme.editorTextColor

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditorScreen(
    modifier: Modifier = Modifier,
    session: EditorSessionState,
    localFiles: LocalFileRepository,
    preferences: AppPreferences,
    aiRepository: AiRepository,
    ftpRepository: FtpRepository
) {
    // remember keeps one host across recompositions, so both actions post their messages to the
    // same snackbar.
    val snackbarHostState = remember { SnackbarHostState() }
    // The scope is tied to this composition, so coroutines launched through it by the actions are
    // cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val backgroundColor = editorBackgroundColor()
    val codeColor = editorTextColor()
    // These start with the given initial values until each preference flow emits. The State
    // holders themselves, not snapshots of their values, are passed to the AI action.
    val aiProvider = preferences.aiProvider.collectAsState(initial = "ollama")
    val aiApiKey = preferences.aiApiKey.collectAsState(initial = "")
    val aiBaseUrl = preferences.aiBaseUrl.collectAsState(initial = "http://10.0.2.2:11434")
    val aiModel = preferences.aiModel.collectAsState(initial = "codellama")

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        // substringAfterLast returns the whole string when there is no slash, so
                        // "src/a.kt" gives "a.kt" and "a.kt" stays "a.kt". An empty path falls
                        // back to the new-file label.
                        Text(session.currentPath.substringAfterLast('/').ifEmpty { "Yeni Dosya" })
                        // With an empty path, the subtitle names the source instead: the FTP label
                        // for FileSource.FTP, otherwise the local label.
                        Text(
                            text = session.currentPath.ifEmpty { if (session.fileSource == FileSource.FTP) "FTP" else "Yerel" },
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                },
                actions = {
                    TextButton(
                        onClick = EditorFileAction(scope, session, snackbarHostState, localFiles, preferences, ftpRepository)
                    ) {
                        Text("Kaydet")
                    }

                    TextButton(
                        onClick = EditorAiAction(
                            scope, session, snackbarHostState, aiRepository,
                            aiProvider, aiApiKey, aiBaseUrl, aiModel
                        )
                    ) {
                        Text("AI Açıkla")
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .background(backgroundColor)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Cursor tarzı kod editörü",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.primary
                )
                // lines() on an empty buffer returns one empty element, so a new file shows 1. A
                // trailing newline adds one line, so "a\n" counts 2.
                Text(
                    text = "${session.currentContent.lines().size} satır",
                    style = MaterialTheme.typography.labelMedium
                )
            }

            // The last AI explanation of the buffer, above the code.
            session.aiExplanation?.let { explanation ->
                Card(modifier = Modifier.fillMaxWidth().heightIn(max = 200.dp).padding(horizontal = 16.dp)) {
                    // The card caps the height at 200dp, and verticalScroll lets longer text
                    // scroll inside it. Applying padding after the scroll keeps the padding inside
                    // the scrolled content.
                    Text(
                        text = explanation,
                        modifier = Modifier.verticalScroll(rememberScrollState()).padding(12.dp),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }

            // Native text view hosting the code, colored with the editor theme
            AndroidView(
                factory = { context ->
                    EditText(context).apply {
                        // The factory runs only when the view is created, so the buffer is copied
                        // in once. Later changes to session.currentContent are not pushed back
                        // into this view.
                        setText(session.currentContent)
                        // The theme colors are also applied only at creation time.
                        setBackgroundColor(backgroundColor.toArgb())
                        setTextColor(codeColor.toArgb())
                        typeface = Typeface.MONOSPACE
                        // Anchors the text to the top-start corner while the view fills the height
                        // left over by weight(1f).
                        gravity = Gravity.TOP or Gravity.START
                        // A null Editable becomes an empty string. Each change stores the full
                        // text in the session, which drives the line count above.
                        doAfterTextChanged { session.updateContent(it?.toString().orEmpty()) }
                    }
                },
                modifier = Modifier.weight(1f)
            )
        }
    }
}
