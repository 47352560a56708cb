/*
 * Sends a chat conversation to one of several language-model services and returns the reply text
 * as a Result. generateCode moves to the IO dispatcher, picks a provider method from the request's
 * provider id, and turns any thrown error into a failure. Each provider method puts the same
 * system prompt first, serializes the request with the shared Gson instance, makes a blocking
 * OkHttp call, and reads the first reply text. A non-success status or a missing reply raises an
 * error. Zhipu, Groq and OpenRouter share the OpenAI-style helper, while Ollama and Gemini build
 * their own request and response shapes.
 */
package com.quadero.dev.data.ai

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The default client waits up to 120 seconds for a response body, and up to 60 seconds to connect
 * or send.
 */
class AiRepository(
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build(),
    private val gson: Gson = Gson()
) {
    /**
     * The provider methods call the blocking execute(), which is why they run on Dispatchers.IO.
     * Inside runCatching, every exception becomes Result.failure instead of reaching the caller,
     * including error() calls for a missing key, a bad status or an empty reply.
     */
    suspend fun generateCode(request: AiRequest): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            when (AiProvider.fromId(request.provider)) {
                AiProvider.OLLAMA -> callOllama(request)
                AiProvider.ZHIPU -> callZhipu(request)
                AiProvider.GEMINI -> callGemini(request)
                AiProvider.GROQ -> callGroq(request)
                AiProvider.OPENROUTER -> callOpenRouter(request)
            }
        }
    }

    /**
     * The three fixed instruction lines always come first. The context block is added only when
     * codeContext has non-whitespace text, so a blank context adds nothing.
     */
    private fun buildSystemPrompt(codeContext: String): String = buildString {
        appendLine("Sen uzman bir yazılım geliştirme asistanısın. Cursor IDE gibi kod yaz, düzenle ve açıkla.")
        appendLine("Yanıtlarında kod bloklarını ```dil formatında ver.")
        appendLine("Kısa, net ve uygulanabilir cevaplar ver.")
        if (codeContext.isNotBlank()) {
            appendLine("\nMevcut kod bağlamı:")
            appendLine(codeContext)
        }
    }

    private fun callOllama(request: AiRequest): String {
        // Trailing slashes are removed so that a base URL ending in "/" still produces a single
        // slash before api/chat.
        val baseUrl = request.baseUrl.trimEnd('/')
        val model = request.model.ifBlank { "codellama" }
        val messages = buildList {
            add(OllamaMessage("system", buildSystemPrompt(request.codeContext)))
            request.messages.forEach { add(OllamaMessage(it.role, it.content)) }
        }
        val body = gson.toJson(OllamaRequest(model, messages, false))
        val httpRequest = Request.Builder()
            .url("$baseUrl/api/chat")
            .post(body.toRequestBody("application/json".toMediaType()))
            .build()
        // Returning from inside use closes the response before the text goes back to the caller.
        client.newCall(httpRequest).execute().use { response ->
            if (!response.isSuccessful) error("Ollama hatası: ${response.code} ${response.message}")
            val text = response.body?.string()
            val parsed = gson.fromJson(text, OllamaResponse::class.java)
            return parsed.message?.content ?: error("Boş yanıt alındı")
        }
    }

    private fun callZhipu(request: AiRequest): String {
        // The key is checked before any network call, so a blank key fails at once with no request
        // sent.
        if (request.apiKey.isBlank()) error("Zhipu API anahtarı gerekli")
        val model = request.model.ifBlank { "glm-4-flash" }
        return callOpenAiCompatible(
            url = "https://open.bigmodel.cn/api/paas/v4/chat/completions",
            apiKey = request.apiKey,
            model = model,
            request = request
        )
    }

    private fun callGemini(request: AiRequest): String {
        if (request.apiKey.isBlank()) error("Gemini API anahtarı gerekli")
        val model = request.model.ifBlank { "gemini-2.0-flash" }
        // The model goes into the URL path and the key goes into the query string, and no
        // Authorization header is sent.
        val url = "https://generativelanguage.googleapis.com/v1beta/models/$model:generateContent?key=${request.apiKey}"
        // Gemini has no system role here, so the system prompt is sent as the first user turn
        val contents = buildList {
            // Only the role "assistant" is renamed, to "model", and other roles pass through as
            // they are. For example, history [user, assistant] becomes [user (prompt), user,
            // model].
            add(GeminiContent("user", listOf(GeminiPart(buildSystemPrompt(request.codeContext)))))
            request.messages.forEach { msg ->
                add(GeminiContent(if (msg.role == "assistant") "model" else msg.role, listOf(GeminiPart(msg.content))))
            }
        }
        val body = gson.toJson(GeminiRequest(contents))
        val httpRequest = Request.Builder()
            .url(url)
            .post(body.toRequestBody("application/json".toMediaType()))
            .build()
        client.newCall(httpRequest).execute().use { response ->
            if (!response.isSuccessful) error("Gemini hatası: ${response.code}")
            val text = response.body?.string()
            val parsed = gson.fromJson(text, GeminiResponse::class.java)
            // Only the first part of the first candidate is read, and any further parts or
            // candidates are ignored.
            return parsed.candidates?.firstOrNull()?.content?.parts?.firstOrNull()?.text
                ?: error("Boş yanıt alındı")
        }
    }

    private fun callGroq(request: AiRequest): String {
        if (request.apiKey.isBlank()) error("Groq API anahtarı gerekli")
        val model = request.model.ifBlank { "llama-3.3-70b-versatile" }
        return callOpenAiCompatible(
            url = "https://api.groq.com/openai/v1/chat/completions",
            apiKey = request.apiKey,
            model = model,
            request = request
        )
    }

    private fun callOpenRouter(request: AiRequest): String {
        if (request.apiKey.isBlank()) error("OpenRouter API anahtarı gerekli")
        val model = request.model.ifBlank { "google/gemma-2-9b-it:free" }
        return callOpenAiCompatible(
            url = "https://openrouter.ai/api/v1/chat/completions",
            apiKey = request.apiKey,
            model = model,
            request = request,
            extraHeaders = mapOf(
                "HTTP-Referer" to "https://ai-editor.example",
                "X-Title" to "App Code.dev"
            )
        )
    }

    private fun callOpenAiCompatible(
        url: String,
        apiKey: String,
        model: String,
        request: AiRequest,
        extraHeaders: Map<String, String> = emptyMap()
    ): String {
        val messages = buildList {
            add(OpenAiMessage("system", buildSystemPrompt(request.codeContext)))
            request.messages.forEach { add(OpenAiMessage(it.role, it.content)) }
        }
        val body = gson.toJson(OpenAiRequest(model, messages))
        val builder = Request.Builder()
            .url(url)
            .addHeader("Authorization", "Bearer $apiKey")
            .post(body.toRequestBody("application/json".toMediaType()))
        // addHeader appends to the builder, so these headers go out alongside Authorization and do
        // not replace it.
        extraHeaders.forEach { (k, v) -> builder.addHeader(k, v) }
        client.newCall(builder.build()).execute().use { response ->
            if (!response.isSuccessful) error("API hatası: ${response.code}")
            val text = response.body?.string()
            val parsed = gson.fromJson(text, OpenAiResponse::class.java)
            // Only the first choice's message content is returned.
            return parsed.choices?.firstOrNull()?.message?.content
                ?: error("Boş yanıt alındı")
        }
    }

    // Returns the trimmed bodies of all fenced ``` code blocks, with or without a language tag
    fun extractCodeBlocks(text: String): List<String> {
        // The language tag is optional, but a newline must directly follow the opening fence. The
        // lazy group stops at the next closing fence. For example, "```kotlin\nval x = 1\n```"
        // yields "val x = 1", while "```kotlin \n" is not matched because of the space.
        val regex = Regex("```(?:\\w+)?\\n([\\s\\S]*?)```")
        return regex.findAll(text).map { it.groupValues[1].trim() }.toList()
    }
}
