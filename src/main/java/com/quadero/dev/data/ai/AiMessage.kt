/*
 * Holds one chat message as a role string plus its text.
 */
package com.quadero.dev.data.ai

data class AiMessage(
    val role: String,
    val content: String
)
