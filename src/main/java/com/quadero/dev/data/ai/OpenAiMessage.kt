/*
 * Pairs a role string with plain text content, forming one chat message.
 */
package com.quadero.dev.data.ai

internal data class OpenAiMessage(
    val role: String,
    val content: String
)
