/*
 * Carries a single text fragment; each content entry holds a list of these.
 */
package com.quadero.dev.data.ai

internal data class GeminiPart(
    val text: String
)
