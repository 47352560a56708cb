package com.quadero.dev.data.auth

/**
 * Body of register.php, sent as JSON; a null fullName is left out of the JSON.
 */
data class RegisterRequest(
    val username: String,
    val email: String,
    val password: String,
    val fullName: String? = null
)
