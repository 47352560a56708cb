/*
 * Holds the inputs for one generation call, and codeContext defaults to empty.
 */
package com.quadero.dev.data.ai

data class AiRequest(
    val provider: String,
    val apiKey: String,
    val baseUrl: String,
    val model: String,
    val messages: List<AiMessage>,
    val codeContext: String = ""
)
