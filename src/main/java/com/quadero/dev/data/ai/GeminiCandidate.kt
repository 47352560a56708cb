/*
 * Wraps one response candidate; its content may be null, so readers must check before use.
 */
package com.quadero.dev.data.ai

internal data class GeminiCandidate(
    val content: GeminiContent?
)
