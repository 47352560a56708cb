/*
 * Persists app settings and a login session in a Preferences DataStore reached through the given
 * context, and exposes each value as a Flow. Each reader maps the shared data flow to one key,
 * with a fallback for absent entries. Setters group related keys into one edit call. Because every
 * property derives from the same data flow, any committed edit re-emits on all of them, even where
 * the key did not change.
 */
package com.quadero.dev.data.preferences

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.quadero.dev.ui.theme.AppThemeMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AppPreferences(private val context: Context) {

    /**
     * The string names are the stored identifiers, so renaming one leaves values saved earlier
     * unreadable under the new key. The internal keys can be read or written directly by other
     * code in the same module.
     */
    companion object {
        internal val KEY_THEME = stringPreferencesKey("theme_mode")
        private val KEY_AI_PROVIDER = stringPreferencesKey("ai_provider")
        private val KEY_AI_API_KEY = stringPreferencesKey("ai_api_key")
        private val KEY_AI_BASE_URL = stringPreferencesKey("ai_base_url")
        private val KEY_AI_MODEL = stringPreferencesKey("ai_model")
        private val KEY_FTP_HOST = stringPreferencesKey("ftp_host")
        private val KEY_FTP_PORT = stringPreferencesKey("ftp_port")
        private val KEY_FTP_USER = stringPreferencesKey("ftp_user")
        private val KEY_FTP_PASSWORD = stringPreferencesKey("ftp_password")
        internal val KEY_MYSQL_HOST = stringPreferencesKey("mysql_host")
        internal val KEY_MYSQL_PORT = stringPreferencesKey("mysql_port")
        internal val KEY_MYSQL_USER = stringPreferencesKey("mysql_user")
        internal val KEY_MYSQL_PASSWORD = stringPreferencesKey("mysql_password")
        internal val KEY_MYSQL_DATABASE = stringPreferencesKey("mysql_database")
        private val KEY_AUTH_TOKEN = stringPreferencesKey("auth_token")
        private val KEY_AUTH_USER_ID = stringPreferencesKey("auth_user_id")
        private val KEY_AUTH_USERNAME = stringPreferencesKey("auth_username")
        private val KEY_AUTH_EMAIL = stringPreferencesKey("auth_email")
        private val KEY_IS_LOGGED_IN = booleanPreferencesKey("is_logged_in")
    }

    /**
     * An absent key or any unmatched string falls to SYSTEM, and "system", which setThemeMode
     * writes, also takes this else branch.
     */
    val themeMode: Flow<AppThemeMode> = context.dataStore.data.map { prefs ->
        when (prefs[KEY_THEME]) {
            "light" -> AppThemeMode.LIGHT
            "dark" -> AppThemeMode.DARK
            "amoled" -> AppThemeMode.AMOLED
            else -> AppThemeMode.SYSTEM
        }
    }

    /**
     * Defaults apply only when a key was never written, so saving an empty provider yields ""
     * here, not "nvidia". The other AI values default to the empty string.
     */
    val aiProvider: Flow<String> = context.dataStore.data.map { it[KEY_AI_PROVIDER] ?: "nvidia" }
    val aiApiKey: Flow<String> = context.dataStore.data.map { it[KEY_AI_API_KEY].orEmpty() }
    val aiBaseUrl: Flow<String> = context.dataStore.data.map { it[KEY_AI_BASE_URL].orEmpty() }
    val aiModel: Flow<String> = context.dataStore.data.map { it[KEY_AI_MODEL].orEmpty() }

    val ftpHost: Flow<String> = context.dataStore.data.map { it[KEY_FTP_HOST].orEmpty() }
    /**
     * Ports stay as unvalidated strings, and "21" is returned until setFtpSettings stores a port.
     */
    val ftpPort: Flow<String> = context.dataStore.data.map { it[KEY_FTP_PORT] ?: "21" }
    val ftpUser: Flow<String> = context.dataStore.data.map { it[KEY_FTP_USER].orEmpty() }
    val ftpPassword: Flow<String> = context.dataStore.data.map { it[KEY_FTP_PASSWORD].orEmpty() }

    val mysqlHost: Flow<String> = context.dataStore.data.map { it[KEY_MYSQL_HOST].orEmpty() }
    /**
     * Falls back to "3306" only while no port has been saved.
     */
    val mysqlPort: Flow<String> = context.dataStore.data.map { it[KEY_MYSQL_PORT] ?: "3306" }
    val mysqlUser: Flow<String> = context.dataStore.data.map { it[KEY_MYSQL_USER].orEmpty() }
    val mysqlPassword: Flow<String> = context.dataStore.data.map { it[KEY_MYSQL_PASSWORD].orEmpty() }
    val mysqlDatabase: Flow<String> = context.dataStore.data.map { it[KEY_MYSQL_DATABASE].orEmpty() }

    val authToken: Flow<String> = context.dataStore.data.map { it[KEY_AUTH_TOKEN].orEmpty() }
    val authUsername: Flow<String> = context.dataStore.data.map { it[KEY_AUTH_USERNAME].orEmpty() }
    val authEmail: Flow<String> = context.dataStore.data.map { it[KEY_AUTH_EMAIL].orEmpty() }
    /**
     * Reads false before the first saveAuthSession call.
     */
    val isLoggedIn: Flow<Boolean> = context.dataStore.data.map { it[KEY_IS_LOGGED_IN] ?: false }

    /**
     * All five writes run in one edit transaction, so collectors never see the flag true alongside
     * older token or profile values.
     */
    suspend fun saveAuthSession(token: String, userId: String, username: String, email: String) {
        context.dataStore.edit {
            it[KEY_AUTH_TOKEN] = token
            it[KEY_AUTH_USER_ID] = userId
            it[KEY_AUTH_USERNAME] = username
            it[KEY_AUTH_EMAIL] = email
            it[KEY_IS_LOGGED_IN] = true
        }
    }

    /**
     * Removing the keys makes the auth flows emit empty strings again. The flag is written as
     * false rather than removed, which reads the same through isLoggedIn.
     */
    suspend fun clearAuthSession() {
        context.dataStore.edit {
            it.remove(KEY_AUTH_TOKEN)
            it.remove(KEY_AUTH_USER_ID)
            it.remove(KEY_AUTH_USERNAME)
            it.remove(KEY_AUTH_EMAIL)
            it[KEY_IS_LOGGED_IN] = false
        }
    }

    /**
     * The when is exhaustive, so a new AppThemeMode constant must gain a branch here and, to be
     * read back, a matching case in themeMode.
     */
    suspend fun setThemeMode(mode: AppThemeMode) {
        context.dataStore.edit {
            it[KEY_THEME] = when (mode) {
                AppThemeMode.LIGHT -> "light"
                AppThemeMode.DARK -> "dark"
                AppThemeMode.SYSTEM -> "system"
                AppThemeMode.AMOLED -> "amoled"
            }
        }
    }

    /**
     * Every field is overwritten on each call, so callers must pass the current values for any
     * fields they do not mean to change.
     */
    suspend fun setAiSettings(provider: String, apiKey: String, baseUrl: String, model: String) {
        context.dataStore.edit {
            it[KEY_AI_PROVIDER] = provider
            it[KEY_AI_API_KEY] = apiKey
            it[KEY_AI_BASE_URL] = baseUrl
            it[KEY_AI_MODEL] = model
        }
    }

    suspend fun setFtpSettings(host: String, port: String, user: String, password: String) {
        context.dataStore.edit {
            it[KEY_FTP_HOST] = host
            it[KEY_FTP_PORT] = port
            it[KEY_FTP_USER] = user
            it[KEY_FTP_PASSWORD] = password
        }
    }

    /**
     * Uses the same whole-group overwrite as the other setters. An empty port is stored as given
     * and hides the "3306" default.
     */
    suspend fun setMysqlSettings(host: String, port: String, user: String, password: String, database: String) {
        context.dataStore.edit {
            it[KEY_MYSQL_HOST] = host
            it[KEY_MYSQL_PORT] = port
            it[KEY_MYSQL_USER] = user
            it[KEY_MYSQL_PASSWORD] = password
            it[KEY_MYSQL_DATABASE] = database
        }
    }
}
