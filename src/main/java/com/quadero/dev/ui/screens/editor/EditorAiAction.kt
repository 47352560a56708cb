/*
 * Click handler that launches one coroutine per click. It reads the four AI settings from State
 * objects at the moment of the click and sends one fixed instruction with the buffer as code
 * context. A success goes to session.setAiSuggestion. Unlike the chat screen, no earlier messages
 * are sent, so each click is an independent request.
 */
package com.quadero.dev.ui.screens.editor

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import com.quadero.dev.data.ai.AiMessage
import com.quadero.dev.data.ai.AiRepository
import com.quadero.dev.data.ai.AiRequest
import com.quadero.dev.ui.state.EditorSessionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * "AI Açıkla": sends the buffer as code context to the stored provider and shows the explanation
 * in the editor; a failure goes to the snackbar.
 */
class EditorAiAction(
    private val scope: CoroutineScope,
    private val session: EditorSessionState,
    private val snackbarHostState: SnackbarHostState,
    private val aiRepository: AiRepository,
    private val aiProvider: State<String>,
    private val aiApiKey: State<String>,
    private val aiBaseUrl: State<String>,
    private val aiModel: State<String>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            runCatching {
                // The settings are read from their State values inside the coroutine, so each
                // request uses whatever those states hold when it starts.
                val result = aiRepository.generateCode(
                    AiRequest(
                        provider = aiProvider.value,
                        apiKey = aiApiKey.value,
                        baseUrl = aiBaseUrl.value,
                        model = aiModel.value,
                        messages = listOf(AiMessage("user", "Bu kodu kısa ve net açıkla.")),
                        codeContext = session.currentContent
                    )
                )
                // A failed Result is rethrown through error() so that one onFailure handler
                // reports both thrown exceptions and failed results.
                if (result.isSuccess) {
                    session.setAiSuggestion(result.getOrThrow())
                } else {
                    error(result.exceptionOrNull()?.message ?: "AI açıklama başarısız")
                }
            }.onFailure {
                // showSnackbar suspends this click's coroutine until the message is dismissed or
                // times out.
                snackbarHostState.showSnackbar(it.message ?: "AI isteği başarısız")
            }
        }
    }
}
