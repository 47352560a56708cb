/*
 * Sends login and registration as JSON POSTs through one shared helper. The helper runs the
 * blocking OkHttp call on the IO dispatcher and parses each reply as an AuthResponse. Any failure
 * comes back as a failed Result instead of being thrown.
 */
package com.quadero.dev.data.auth

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class AuthRepository(
    // The system property appcode.auth.url points the app at another server, such as the stand-in.
    private val baseUrl: String = System.getProperty("appcode.auth.url") ?: "https://auth-server.example/api/",
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build(),
    private val gson: Gson = Gson()
) {

    suspend fun login(email: String, password: String): Result<AuthResponse> {
        return post("login.php", LoginRequest(email = email, password = password))
    }

    suspend fun register(
        username: String,
        email: String,
        password: String,
        fullName: String? = null
    ): Result<AuthResponse> {
        return post(
            "register.php",
            RegisterRequest(
                username = username,
                email = email,
                password = password,
                fullName = fullName
            )
        )
    }

    /**
     * The type parameter is reified so Gson knows the body's runtime type. runCatching catches
     * every exception thrown inside, including the error() calls, and returns it as
     * Result.failure.
     */
    private suspend inline fun <reified T> post(endpoint: String, body: T): Result<AuthResponse> {
        return withContext(Dispatchers.IO) {
            runCatching {
                val payload = gson.toJson(body)
                // The URL is plain concatenation, so baseUrl must end with a slash: the default
                // plus login.php gives .../api/login.php.
                val request = Request.Builder()
                    .url(baseUrl + endpoint)
                    .post(payload.toRequestBody("application/json".toMediaType()))
                    .build()

                client.newCall(request).execute().use { response ->
                    val raw = response.body?.string().orEmpty()
                    // Gson returns null for an empty body, which becomes the invalid-response
                    // error. A non-JSON body throws instead.
                    val data = gson.fromJson(raw, AuthResponse::class.java)
                        ?: error("Geçersiz sunucu yanıtı")
                    // A 2xx status alone is not enough, since success must also be true. The
                    // server's message is used before the status code.
                    if (!response.isSuccessful || !data.success) {
                        error(data.message ?: "İşlem başarısız (${response.code})")
                    }
                    data
                }
            }
        }
    }
}
