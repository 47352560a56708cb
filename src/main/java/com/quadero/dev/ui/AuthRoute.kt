/*
 * Names the two screens AuthGate can show before login.
 */
package com.quadero.dev.ui

internal enum class AuthRoute { Login, Register }
