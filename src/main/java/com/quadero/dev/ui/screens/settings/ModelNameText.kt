/*
 * Maps the provider in providerState to a fixed model name and shows it, recomposing when that
 * state changes.
 */
package com.quadero.dev.ui.screens.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Shows the default model name for the selected AI provider.
@Composable
private fun ModelNameText(providerState: MutableState<String>) {
    val provider = providerState.value
    // Matching is exact and case-sensitive, so any other value, such as "Gemini", yields
    // "codellama".
    val name =
        if (provider == "gemini") "gemini-2.0-flash"
        else if (provider == "groq") "llama-3.3-70b-versatile"
        else if (provider == "openrouter") "google/gemma-2-9b-it:free"
        else if (provider == "zhipu") "glm-4-flash"
        else "codellama"
    Text(name)
}
