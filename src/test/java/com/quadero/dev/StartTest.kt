/*
 * Launches MainActivity under Robolectric from a reset store and checks which start screen
 * appears. The two tests differ only in whether a session is stored before launch.
 */
package com.quadero.dev

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** MainActivity shows the login screen without a session and the main app with one. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun clean() = resetStore()

    @Test
    fun withoutSessionShowsLogin() {
        launchMain().use {
            compose.waitForText("Giriş Yap")
            compose.onNodeWithText("E-posta").assertIsDisplayed()
        }
    }

    @Test
    fun withSessionShowsMainApp() {
        // The session must be stored before launch so the activity finds it at start.
        storeSession()
        launchMain().use {
            compose.waitForText("Editör")
            // A substring match is needed because the word appears inside a longer text.
            compose.waitForText("satır", substring = true)
        }
    }
}
