/*
 * Builds a request from an ordered list of content messages, each with a role and parts.
 */
package com.quadero.dev.data.ai

internal data class GeminiRequest(
    val contents: List<GeminiContent>
)
