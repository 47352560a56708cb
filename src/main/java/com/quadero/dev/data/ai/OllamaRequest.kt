/*
 * Pairs a model name with ordered messages and a stream flag for one request.
 */
package com.quadero.dev.data.ai

internal data class OllamaRequest(
    val model: String,
    val messages: List<OllamaMessage>,
    val stream: Boolean
)
