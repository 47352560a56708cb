package com.quadero.dev.data.auth

/**
 * Body of login.php, sent as JSON.
 */
data class LoginRequest(
    val email: String,
    val password: String
)
