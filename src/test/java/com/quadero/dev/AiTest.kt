/*
 * Drives the AI features under Robolectric. Two tests click through MainActivity while a
 * MockWebServer plays the model, storing the server's address as the provider's base URL. The rest
 * call AiRepository directly through an interceptor that records each intended URL and redirects
 * the call to the same server. Replies are queued with enqueue and read back with takeRequest in
 * call order, so each assertion on a request matches the call that made it.
 */
package com.quadero.dev

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performSemanticsAction
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quadero.dev.data.ai.AiMessage
import com.quadero.dev.data.ai.AiRepository
import com.quadero.dev.data.ai.AiRequest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The editor's AI explain, the assistant, the AI settings and the providers. */
@RunWith(RobolectricTestRunner::class)
class AiTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val server = MockWebServer()

    @Before
    fun start() {
        // Clearing the DataStore first keeps earlier AI settings from leaking in, and the stored
        // session lets MainActivity open past the login screen.
        resetStore()
        storeSession()
        server.start()
    }

    @After
    fun stop() = server.shutdown()

    /**
     * Builds the minimal reply the app parses for the "ollama" provider: an object holding
     * message.role and message.content.
     */
    private fun ollamaReply(content: String) =
        MockResponse().setBody(JsonObject().apply {
            add("message", JsonObject().apply { addProperty("role", "assistant"); addProperty("content", content) })
        }.toString())

    /**
     * readUtf8 consumes the recorded body buffer, so json() can be read only once per request.
     */
    private fun RecordedRequest.json() = JsonParser.parseString(body.readUtf8()).asJsonObject

    @Test
    fun settingsAreSavedAndTheEditorExplainsWithThem() {
        // The first explain gets a reply and the second gets a 500, so the same button is seen
        // both succeeding and failing.
        server.enqueue(ollamaReply("Ekrana selam yazan bir main."))
        server.enqueue(MockResponse().setResponseCode(500))
        launchMain().use {
            compose.clickText("Ayarlar")
            compose.clickText("Groq (Ücretsiz API)")
            // After picking the "groq" entry, focusing Model must bring up that provider's default
            // model name before the test switches away.
            compose.field("Model").performSemanticsAction(SemanticsActions.RequestFocus)
            compose.waitForText("llama-3.3-70b-versatile")
            compose.clickText("Ollama (Ücretsiz - Yerel)")
            compose.type("Sunucu adresi", server.url("/").toString())
            compose.type("Model", "qwen-test")
            compose.clickText("Kaydet")
            compose.waitForText("Ayarlar kaydedildi")
            compose.clickText("Editör")
            compose.clickText("AI Açıkla")
            compose.waitForText("Ekrana selam yazan bir main.")
            compose.clickText("AI Açıkla")
            compose.waitForText("Ollama hatası: 500", substring = true)
        }
        // Read after the scenario closes, so the saved provider is checked in the store, not on
        // screen.
        assertEquals("ollama", runBlocking { prefs().aiProvider.first() })
        // Only the first request is taken. Its first message carries the editor's starting code
        // and its second the fixed instruction.
        val request = server.takeRequest()
        assertEquals("/api/chat", request.path)
        val body = request.json()
        assertEquals("qwen-test", body["model"].asString)
        val messages = body["messages"].asJsonArray
        assertTrue(messages[0].asJsonObject["content"].asString.contains("println(\"Merhaba AppCode!\")"))
        assertEquals("Bu kodu kısa ve net açıkla.", messages[1].asJsonObject["content"].asString)
    }

    @Test
    fun assistantChatsWithHistoryAndInsertsCodeIntoTheEditor() {
        // Settings are written before launch with an empty model, so the request falls back to
        // "codellama", as checked at the end.
        runBlocking { prefs().setAiSettings("ollama", "", server.url("/").toString(), "") }
        server.enqueue(ollamaReply("Şöyle:\n```kotlin\nfun hi() = 1\n```"))
        server.enqueue(ollamaReply("Rica ederim."))
        launchMain().use { scenario ->
            compose.clickText("AI Asistan")
            compose.type("Mesaj", "Bir fonksiyon yaz")
            compose.clickText("Gönder")
            compose.waitForText("Şöyle:", substring = true)
            compose.type("Mesaj", "Teşekkürler")
            compose.clickText("Gönder")
            compose.waitForText("Rica ederim.")
            compose.clickText("Editöre ekle")
            compose.waitForText("Kod editöre eklendi")
            compose.clickText("Editör")
            // Eight lines is the starting buffer with only the fenced code appended after a blank
            // line. The prose before the fence is not inserted.
            compose.waitForText("8 satır")
            var text = ""
            scenario.onActivity { text = findEditText(it.window.decorView)!!.text.toString() }
            assertTrue(text.endsWith("}\n\nfun hi() = 1"))
        }
        assertEquals("codellama", server.takeRequest().json()["model"].asString)
        // The second request carries the whole conversation: the system prompt, the first
        // question, the model's answer and the new question.
        val history = server.takeRequest().json()["messages"].asJsonArray.map { it.asJsonObject["role"].asString }
        assertEquals(listOf("system", "user", "assistant", "user"), history)
    }

    /** Sends every call to the local server and records where it was meant to go. */
    private val sent = mutableListOf<HttpUrl>()
    /**
     * Built on first use, so the UI tests never create this client.
     */
    private val repository by lazy {
        AiRepository(OkHttpClient.Builder().addInterceptor { chain ->
            val original = chain.request()
            sent += original.url
            // Only scheme, host and port change, so the server sees the provider's own path and
            // query while sent keeps the original URL.
            val local = original.url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            chain.proceed(original.newBuilder().url(local).build())
        }.build())
    }

    /**
     * An empty base URL selects each provider's default endpoint, and an empty model its default
     * model, as "glm-4-flash" for "zhipu" shows.
     */
    private fun ask(
        provider: String, key: String = "k-1", model: String = "",
        messages: List<AiMessage> = listOf(AiMessage("user", "selam"))
    ) = runBlocking {
        repository.generateCode(AiRequest(provider, key, "", model, messages, "val x = 1"))
    }

    private val openAiReply = """{"choices":[{"message":{"role":"assistant","content":"tamam"}}]}"""

    @Test
    fun openAiStyleProvidersSendBearerKeyAndParseTheFirstChoice() {
        // Three identical replies, one per provider, consumed in call order.
        repeat(3) { server.enqueue(MockResponse().setBody(openAiReply)) }
        assertEquals("tamam", ask("zhipu").getOrThrow())
        assertEquals("tamam", ask("groq", model = "mixtral").getOrThrow())
        assertEquals("tamam", ask("openrouter").getOrThrow())
        assertEquals(
            listOf(
                "https://open.bigmodel.cn/api/paas/v4/chat/completions",
                "https://api.groq.com/openai/v1/chat/completions",
                "https://openrouter.ai/api/v1/chat/completions"
            ),
            sent.map { it.toString() }
        )
        val zhipu = server.takeRequest()
        assertEquals("Bearer k-1", zhipu.getHeader("Authorization"))
        val body = zhipu.json()
        assertEquals("glm-4-flash", body["model"].asString)
        // The editor code is appended to the first message and ends with a newline.
        assertTrue(body["messages"].asJsonArray[0].asJsonObject["content"].asString.endsWith("val x = 1\n"))
        assertEquals("mixtral", server.takeRequest().json()["model"].asString)
        val openRouter = server.takeRequest()
        assertEquals("https://ai-editor.example", openRouter.getHeader("HTTP-Referer"))
        assertEquals("App Code.dev", openRouter.getHeader("X-Title"))
    }

    @Test
    fun geminiTakesTheKeyInTheQueryAndTheSystemPromptAsFirstTurn() {
        server.enqueue(MockResponse().setBody("""{"candidates":[{"content":{"role":"model","parts":[{"text":"merhaba"}]}}]}"""))
        val history = listOf(AiMessage("user", "selam"), AiMessage("assistant", "merhaba"), AiMessage("user", "kod yaz"))
        assertEquals("merhaba", ask("gemini", key = "g-9", messages = history).getOrThrow())
        // The key travels as a query parameter, so it shows in the recorded URL rather than in a
        // header.
        assertEquals("https://generativelanguage.googleapis.com/v1beta/models/gemini-2.0-flash:generateContent?key=g-9", sent.single().toString())
        val contents = server.takeRequest().json()["contents"].asJsonArray
        // Three messages become four turns: the system prompt goes first as a user turn and
        // "assistant" becomes "model". Index 1 is therefore the first real message.
        assertEquals(listOf("user", "user", "model", "user"), contents.map { it.asJsonObject["role"].asString })
        assertEquals("selam", contents[1].asJsonObject["parts"].asJsonArray[0].asJsonObject["text"].asString)
    }

    @Test
    fun failuresComeBackAsMessages() {
        // A blank key fails before any request, which is why sent holds only two URLs at the end.
        assertEquals("Gemini API anahtarı gerekli", ask("gemini", key = " ").exceptionOrNull()?.message)
        server.enqueue(MockResponse().setResponseCode(429))
        assertEquals("API hatası: 429", ask("groq").exceptionOrNull()?.message)
        server.enqueue(MockResponse().setBody("""{"choices":[]}"""))
        // An empty choices list is a failure, not an empty answer.
        assertEquals("Boş yanıt alındı", ask("openrouter").exceptionOrNull()?.message)
        assertEquals(2, sent.size)
    }

    @Test
    fun codeBlocksAreExtractedWithOrWithoutLanguage() {
        // Fences count with or without a language tag. The last fence never closes, so its code is
        // dropped.
        val text = "a\n```kotlin\nval a = 1\n```\nb\n```\nSELECT 1\n```\n```sql\nno end"
        assertEquals(listOf("val a = 1", "SELECT 1"), repository.extractCodeBlocks(text))
    }
}
