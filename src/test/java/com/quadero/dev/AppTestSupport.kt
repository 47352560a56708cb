package com.quadero.dev

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quadero.dev.data.preferences.AppPreferences
import com.quadero.dev.data.preferences.dataStore
import kotlinx.coroutines.runBlocking

// Helpers shared by the tests that start MainActivity as the app's host does.

fun app(): AppCodeApp = ApplicationProvider.getApplicationContext()

fun prefs(): AppPreferences = app().preferences

/** The DataStore outlives a test in this JVM, so each test starts from an empty store. */
fun resetStore() {
    runBlocking { app().dataStore.edit { it.clear() } }
}

fun storeSession() {
    runBlocking { prefs().saveAuthSession("tok", "7", "ada", "ada@example.com") }
}

fun launchMain(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 15_000) {
    waitUntil(timeoutMillis) {
        onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
    }
}

fun ComposeTestRule.clickText(text: String) {
    waitForText(text)
    onNodeWithText(text).performClick()
}

/** The text field whose label is [label]. */
fun ComposeTestRule.field(label: String): SemanticsNodeInteraction {
    waitForText(label)
    return onNode(hasSetTextAction() and hasText(label))
}

fun ComposeTestRule.type(label: String, value: String) = field(label).performTextReplacement(value)
