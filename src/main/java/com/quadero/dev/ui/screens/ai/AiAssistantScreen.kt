/*
 * Chat screen for the AI assistant. The conversation is a remembered state list; send appends the
 * user's text, then reads the AI settings in a coroutine and passes the whole list to
 * generateCode. The reply is appended on success, and a failure is shown in the snackbar. Each AI
 * reply is scanned by extractCodeBlocks, and every block found gets a button that writes it into
 * the shared editor session.
 */
package com.quadero.dev.ui.screens.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quadero.dev.data.ai.AiMessage
import com.quadero.dev.data.ai.AiRepository
import com.quadero.dev.data.ai.AiRequest
import com.quadero.dev.data.preferences.AppPreferences
import com.quadero.dev.ui.state.EditorSessionState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Sohbet: her mesaj geçmişle ve editördeki kodla birlikte seçili sağlayıcıya gider; yanıttaki kod
 * blokları editöre eklenebilir.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AiAssistantScreen(
    modifier: Modifier = Modifier,
    session: EditorSessionState,
    preferences: AppPreferences,
    aiRepository: AiRepository
) {
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Only remembered, so the conversation is lost when this screen leaves composition, for
    // example when another bottom tab is picked.
    val messages = remember { mutableStateListOf<ChatMessage>() }
    val input = remember { mutableStateOf("") }
    // While true the send button is disabled, so a second request cannot start from the button
    // before the first finishes.
    val loading = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    // The newest message is scrolled into view.
    LaunchedEffect(messages.size) {
        // Keyed on the size, so it reruns whenever a message is added; with five messages
        // lastIndex is 4.
        if (messages.isNotEmpty()) listState.animateScrollToItem(messages.lastIndex)
    }

    fun send() {
        // Whitespace-only input sends nothing, and surrounding spaces are dropped, so "  hi " is
        // sent as "hi".
        val text = input.value.trim()
        if (text.isEmpty()) return
        // The user message is added before the request is built, so the history sent below already
        // ends with it.
        messages.add(ChatMessage(role = "user", content = text, isUser = true))
        input.value = ""
        loading.value = true
        // The settings are read with first() on every send, so a change saved in Settings applies
        // to the next message.
        scope.launch {
            val request = AiRequest(
                provider = preferences.aiProvider.first(),
                apiKey = preferences.aiApiKey.first(),
                baseUrl = preferences.aiBaseUrl.first(),
                model = preferences.aiModel.first(),
                messages = messages.map { AiMessage(it.role, it.content) },
                codeContext = session.currentContent
            )
            // On failure the user message stays in the list without a reply and is sent again as
            // history with the next message.
            aiRepository.generateCode(request)
                .onSuccess { messages.add(ChatMessage(role = "assistant", content = it, isUser = false)) }
                .onFailure { snackbarHostState.showSnackbar(it.message ?: "AI isteği başarısız") }
            // Runs after either outcome, re-enabling the send button.
            loading.value = false
        }
    }

    Scaffold(
        modifier = modifier,
        topBar = { TopAppBar(title = { Text("AI Asistan") }) },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Column(modifier = Modifier.padding(padding).fillMaxSize()) {
            LazyColumn(
                state = listState,
                modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // User messages get an empty block list, so only AI replies show insert buttons.
                itemsIndexed(messages) { _, message ->
                    ChatBubble(message, if (message.isUser) emptyList() else aiRepository.extractCodeBlocks(message.content)) {
                        // The block is inserted at the session's cursor; the editor shows it the
                        // next time that tab is composed.
                        session.insertAtCursor(it)
                        scope.launch { snackbarHostState.showSnackbar("Kod editöre eklendi") }
                    }
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                OutlinedTextField(
                    value = input.value,
                    onValueChange = { input.value = it },
                    modifier = Modifier.weight(1f),
                    label = { Text("Mesaj") }
                )
                Button(onClick = ::send, enabled = !loading.value) { Text("Gönder") }
            }
        }
    }
}

/**
 * One card per message, tinted by sender, showing a sender label and the full text, then one
 * insert button per entry of codeBlocks in list order, each passing its own block to onInsert.
 */
@Composable
private fun ChatBubble(message: ChatMessage, codeBlocks: List<String>, onInsert: (String) -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = if (message.isUser) MaterialTheme.colorScheme.primaryContainer
            else MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(if (message.isUser) "Sen" else "AI", style = MaterialTheme.typography.labelMedium)
            Text(message.content, style = MaterialTheme.typography.bodyMedium)
            codeBlocks.forEach { code ->
                TextButton(onClick = { onInsert(code) }) { Text("Editöre ekle") }
            }
        }
    }
}
