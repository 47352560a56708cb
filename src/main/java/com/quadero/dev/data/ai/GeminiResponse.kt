/*
 * Holds response candidates; the list itself may be null, as may each candidate's content.
 */
package com.quadero.dev.data.ai

internal data class GeminiResponse(
    val candidates: List<GeminiCandidate>?
)
