/*
 * Holds the user record nested in an AuthResponse, filled by Gson from the reply.
 */
package com.quadero.dev.data.auth

data class AuthUser(
    val id: Int,
    val username: String,
    val email: String,
    val fullName: String? = null
)
