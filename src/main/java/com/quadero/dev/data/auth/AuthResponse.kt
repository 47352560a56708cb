/*
 * Holds the parsed server reply; AuthRepository fails calls where success is false.
 */
package com.quadero.dev.data.auth

data class AuthResponse(
    val success: Boolean,
    val message: String? = null,
    val token: String? = null,
    val user: AuthUser? = null
)
