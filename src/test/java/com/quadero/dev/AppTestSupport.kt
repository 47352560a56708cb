/*
 * Shared helpers for tests that launch MainActivity: store setup through the app's DataStore, and
 * Compose wrappers that wait for text before acting so a step never races the screen. Nodes are
 * found by visible text, field label or content description. Editor code is set directly on the
 * first EditText found by a depth-first walk of the view tree.
 */
package com.quadero.dev

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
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
    // Clearing every key also drops any stored session, so the login screen shows unless
    // storeSession follows.
    runBlocking { app().dataStore.edit { it.clear() } }
}

fun storeSession() {
    // Settings shows this username and email, which the logout test looks for.
    runBlocking { prefs().saveAuthSession("tok", "7", "ada", "ada@example.com") }
}

fun launchMain(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 15_000) {
    try {
        waitUntil(timeoutMillis) {
            // With substring false, the node's text must match exactly.
            onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
        }
    } catch (timeout: ComposeTimeoutException) {
        // The screen as it stood, to tell why the text never came.
        onAllNodes(isRoot()).fetchSemanticsNodes().indices.forEach { println(onAllNodes(isRoot())[it].printToString()) }
        throw timeout
    }
}

fun ComposeTestRule.clickText(text: String) {
    // Waiting first ensures the node exists; onNodeWithText still fails if two nodes carry the
    // same text.
    waitForText(text)
    // The click goes through the node's OnClick action, as accessibility does, so a snackbar
    // lying over a button in the small test window does not swallow it.
    onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
}

/** The text field whose label is [label]. */
fun ComposeTestRule.field(label: String): SemanticsNodeInteraction {
    waitForText(label)
    // Requiring a set-text action picks the field itself rather than another node showing the same
    // words.
    return onNode(hasSetTextAction() and hasText(label))
}

fun ComposeTestRule.clickDescription(description: String) {
    waitUntil(15_000) { onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
    onNodeWithContentDescription(description).performSemanticsAction(SemanticsActions.OnClick)
}

/**
 * Depth first in child order, returning the first EditText found, or null when there is none.
 */
fun findEditText(view: View): EditText? = view as? EditText
    ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findEditText(group.getChildAt(it)) } }

/** Replaces the text of the editor's EditText, as typing does. */
fun ActivityScenario<MainActivity>.typeCode(code: String) = onActivity { findEditText(it.window.decorView)!!.setText(code) }

/**
 * Replaces the whole content rather than appending, so typing into the same label again overwrites
 * it.
 */
fun ComposeTestRule.type(label: String, value: String) = field(label).performTextReplacement(value)
