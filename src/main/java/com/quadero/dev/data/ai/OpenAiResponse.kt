/*
 * Holds reply choices; the list can be null, and so can each choice's message.
 */
package com.quadero.dev.data.ai

internal data class OpenAiResponse(
    val choices: List<OpenAiChoice>?
)
