/*
 * Checks registration, login and logout. The UI tests fill MainActivity's forms while a
 * MockWebServer answers the auth calls, and the last test calls AuthRepository directly. The
 * server URL is handed over through a system property set before each launch and cleared
 * afterwards. The store is emptied so every test starts logged out. Replies are served in queue
 * order, so each test queues exactly the answers its clicks trigger.
 */
package com.quadero.dev

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.google.gson.JsonParser
import com.quadero.dev.data.auth.AuthRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Register, log in and log out through MainActivity against a local server. */
@RunWith(RobolectricTestRunner::class)
class AuthTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val server = MockWebServer()

    private val okUser = """{"success":true,"token":"t-1","user":{"id":3,"username":"ada","email":"ada@example.com"}}"""

    @Before
    fun start() {
        resetStore()
        server.start()
        // Set before any launch. The base ends in "/api/", so requests land on register.php and
        // login.php under it.
        System.setProperty("appcode.auth.url", server.url("/api/").toString())
    }

    @After
    fun stop() {
        // Cleared so the property does not carry over to later tests in this JVM.
        System.clearProperty("appcode.auth.url")
        server.shutdown()
    }

    private fun fillRegister(password: String, confirm: String, fullName: String = "") {
        // The first click on this text opens the register form, and the last click, on the same
        // text, submits it.
        compose.clickText("Kayıt Ol")
        compose.type("Kullanıcı adı", "ada")
        compose.type("E-posta", "ada@example.com")
        compose.type("Ad Soyad", fullName)
        compose.type("Şifre", password)
        compose.type("Şifre tekrar", confirm)
        compose.clickText("Kayıt Ol")
    }

    @Test
    fun registerSavesSessionAndShowsMainApp() {
        server.enqueue(MockResponse().setBody(okUser))
        launchMain().use {
            // The padded full name must arrive trimmed, as the body check below shows.
            fillRegister("secret1", "secret1", fullName = " Ada Lovelace ")
            compose.waitForText("Editör")
        }
        val request = server.takeRequest()
        assertEquals("/api/register.php", request.path)
        val body = JsonParser.parseString(request.body.readUtf8()).asJsonObject
        assertEquals("ada", body["username"].asString)
        assertEquals("Ada Lovelace", body["fullName"].asString)
        // The token from the reply is what the stored session holds.
        assertEquals("t-1", runBlocking { prefs().authToken.first() })
    }

    @Test
    fun registerChecksPasswordsLocallyAndSendsBlankNameAsNull() {
        // Only one reply is queued because both local password checks must fail without a request,
        // which requestCount 0 confirms.
        server.enqueue(MockResponse().setResponseCode(409).setBody("""{"success":false,"message":"Bu kullanıcı adı alınmış"}"""))
        launchMain().use {
            // A mismatch is reported first. Matching passwords shorter than six characters are
            // rejected on the next try.
            fillRegister("abc", "abd")
            compose.waitForText("Şifreler eşleşmiyor")
            compose.type("Şifre", "abc")
            compose.type("Şifre tekrar", "abc")
            compose.clickText("Kayıt Ol")
            compose.waitForText("Şifre en az 6 karakter olmalı")
            assertEquals(0, server.requestCount)
            compose.type("Şifre", "secret1")
            compose.type("Şifre tekrar", "secret1")
            compose.clickText("Kayıt Ol")
            compose.waitForText("Bu kullanıcı adı alınmış")
        }
        val body = JsonParser.parseString(server.takeRequest().body.readUtf8()).asJsonObject
        // A blank full name leaves the key out of the JSON entirely rather than sending an empty
        // string.
        assertFalse(body.has("fullName"))
    }

    @Test
    fun loginShowsServerMessageThenMainApp() {
        // A 401 whose body holds a message shows that message. The second reply then completes the
        // login.
        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"success":false,"message":"E-posta veya şifre hatalı"}"""))
        server.enqueue(MockResponse().setBody(okUser))
        launchMain().use {
            compose.type("E-posta", " ada@example.com ")
            compose.type("Şifre", "wrong")
            compose.clickText("Giriş Yap")
            compose.waitForText("E-posta veya şifre hatalı")
            compose.type("Şifre", "secret1")
            compose.clickText("Giriş Yap")
            compose.waitForText("Editör")
        }
        val first = JsonParser.parseString(server.takeRequest().body.readUtf8()).asJsonObject
        // The email typed with surrounding spaces is sent trimmed.
        assertEquals("ada@example.com", first["email"].asString)
        assertEquals("/api/login.php", server.takeRequest().path)
        assertEquals("ada", runBlocking { prefs().authUsername.first() })
    }

    @Test
    fun logoutFromSettingsShowsLogin() {
        storeSession()
        launchMain().use {
            compose.clickText("Ayarlar")
            compose.waitForText("ada · ada@example.com")
            compose.clickText("Çıkış Yap")
            compose.waitForText("Giriş Yap")
        }
        // Logout clears the stored session, not just the screen.
        assertFalse(runBlocking { prefs().isLoggedIn.first() })
    }

    @Test
    fun repositoryTurnsFailedRepliesIntoFailures() = runBlocking {
        val repository = AuthRepository(server.url("/api/").toString())
        // An error status uses the body's message even when success is true.
        server.enqueue(MockResponse().setResponseCode(500).setBody("""{"success":true,"message":"Sunucu hatası"}"""))
        // A 200 with success false and no message falls back to generic text carrying the status
        // code.
        server.enqueue(MockResponse().setBody("""{"success":false}"""))
        // An empty body cannot be parsed and is reported as an invalid reply.
        server.enqueue(MockResponse().setBody(""))
        assertEquals("Sunucu hatası", repository.login("a@b.c", "x").exceptionOrNull()?.message)
        assertEquals("İşlem başarısız (200)", repository.login("a@b.c", "x").exceptionOrNull()?.message)
        assertEquals("Geçersiz sunucu yanıtı", repository.login("a@b.c", "x").exceptionOrNull()?.message)
        server.enqueue(MockResponse().setBody(okUser))
        assertTrue(repository.register("ada", "ada@example.com", "secret1").isSuccess)
    }
}
