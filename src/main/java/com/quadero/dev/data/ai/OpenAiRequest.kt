package com.quadero.dev.data.ai

// OpenAI
internal data class OpenAiRequest(
    val model: String,
    val messages: List<OpenAiMessage>
)
