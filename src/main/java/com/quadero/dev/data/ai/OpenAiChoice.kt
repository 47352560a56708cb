/*
 * Wraps one reply choice whose message may be null, so callers must check it.
 */
package com.quadero.dev.data.ai

internal data class OpenAiChoice(
    val message: OpenAiMessage?
)
