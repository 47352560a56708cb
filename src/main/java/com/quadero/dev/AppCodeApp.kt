/*
 * Application subclass that builds the app-wide AppPreferences lazily, from the application
 * itself, on first access.
 */
package com.quadero.dev

import android.app.Application
import com.quadero.dev.data.preferences.AppPreferences

/**
 * Holds the one AppPreferences instance that MainActivity reads through `application`.
 */
class AppCodeApp : Application() {
    val preferences: AppPreferences by lazy { AppPreferences(this) }
}
