package com.quadero.dev.ui.screens.ai

/**
 * Represents a single message in a chat session.
 */
data class ChatMessage(
    val role: String,
    val content: String,  // message text
    val isUser: Boolean
)
