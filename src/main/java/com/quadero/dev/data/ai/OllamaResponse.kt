/*
 * Wraps a single reply message, which may be null and needs checking before reading.
 */
package com.quadero.dev.data.ai

internal data class OllamaResponse(
    val message: OllamaMessage?
)
