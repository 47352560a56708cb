package com.quadero.dev

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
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
    // A node below the fold of a scrolling column is scrolled into view first.
    runCatching { onNodeWithText(text).performScrollTo() }
    onNodeWithText(text).performClick()
}

/** The text field whose label is [label]. */
fun ComposeTestRule.field(label: String): SemanticsNodeInteraction {
    waitForText(label)
    return onNode(hasSetTextAction() and hasText(label))
}

fun ComposeTestRule.clickDescription(description: String) {
    waitUntil(15_000) { onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
    onNodeWithContentDescription(description).performClick()
}

/** Replaces the text of the editor's EditText, as typing does. */
fun ActivityScenario<MainActivity>.typeCode(code: String) = onActivity { activity ->
    fun find(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
    find(activity.window.decorView)!!.setText(code)
}

fun ComposeTestRule.type(label: String, value: String) = field(label).performTextReplacement(value)
