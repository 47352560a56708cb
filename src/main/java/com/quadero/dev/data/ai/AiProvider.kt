/*
 * Lists the selectable AI backends. Each entry carries a stored id, a label shown to users, a flag
 * for whether it needs an API key, and a fallback model name. fromId turns a saved id back into an
 * entry.
 */
package com.quadero.dev.data.ai

enum class AiProvider(val id: String, val displayName: String, val needsApiKey: Boolean) {
    OLLAMA("ollama", "Ollama (Ücretsiz - Yerel)", false),
    ZHIPU("zhipu", "Zhipu GLM (Ücretsiz kota)", true),
    GEMINI("gemini", "Google Gemini (Ücretsiz API)", true),
    GROQ("groq", "Groq (Ücretsiz API)", true),
    OPENROUTER("openrouter", "OpenRouter (Ücretsiz modeller)", true);

    /** The model AiRepository sends when the saved model is blank. */
    val defaultModel: String
        get() = when (this) {
            OLLAMA -> "codellama"
            ZHIPU -> "glm-4-flash"
            GEMINI -> "gemini-2.0-flash"
            GROQ -> "llama-3.3-70b-versatile"
            OPENROUTER -> "google/gemma-2-9b-it:free"
        }

    companion object {
        /**
         * An unknown or blank id returns OLLAMA instead of throwing.
         */
        fun fromId(id: String): AiProvider =
            entries.find { it.id == id } ?: OLLAMA
    }
}
