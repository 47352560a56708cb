/*
 * Renders the editor's top-bar buttons from the dependencies held by this class, which it passes
 * into the click handlers. The AI preference values are passed on as State objects, not unwrapped,
 * so the current values are left to whatever reads them on click. The same session, scope and
 * snackbar host go to both handlers.
 */
package com.quadero.dev.ui.screens.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.quadero.dev.data.ai.AiRepository
import com.quadero.dev.data.ftp.FtpRepository
import com.quadero.dev.data.local.LocalFileRepository
import com.quadero.dev.data.preferences.AppPreferences
import com.quadero.dev.ui.state.EditorSessionState

import kotlinx.coroutines.CoroutineScope

/**
 * Top bar actions for the editor.
 * Provides an AI action and a local file action.
 */
class EditorTopBarActions(
    private val scope: CoroutineScope,
    private val session: EditorSessionState,
    private val snackbarHostState: SnackbarHostState,
    private val aiRepository: AiRepository,
    private val aiProvider: State<String>,
    private val aiApiKey: State<String>,
    private val aiBaseUrl: State<String>,
    private val aiModel: State<String>,
    private val localFiles: LocalFileRepository,
    private val preferences: AppPreferences,
    private val ftpRepository: FtpRepository,
) {
    /**
     * As a RowScope extension, Actions can only be called from inside a row scope, for example
     * through with(actions) { Actions() } in a top bar's actions slot. Each recomposition builds
     * new handler objects, and the two buttons appear in the order written, AI before save.
     */
    @Composable
    fun RowScope.Actions() {
        // AI action
        IconButton(EditorAiAction(
            scope, session, snackbarHostState, aiRepository,
            aiProvider, aiApiKey, aiBaseUrl, aiModel
        )) { AiEditIcon() }

        // Local file action
        IconButton(EditorFileAction(
            scope, session, snackbarHostState, localFiles, preferences, ftpRepository
        )) { SaveIcon() }
    }
}
