/*
 * Groups a role string with an ordered list of text parts, forming one message.
 */
package com.quadero.dev.data.ai

internal data class GeminiContent(
    val role: String,
    val parts: List<GeminiPart>
)
