package com.quadero.dev.data.ai

// Ollama
internal data class OllamaMessage(
    val role: String,
    val content: String
)
