/*
 * Runs MainActivity under Robolectric with a session already stored, to check the bottom bar and
 * the theme setting. Each test clicks a tab label and waits for text expected on that screen. The
 * theme tests pick a mode in settings and poll the editor view's background colour until it
 * matches the mode. They also check that the choice is written to the preferences store and read
 * back after the activity is recreated.
 */
package com.quadero.dev

import android.graphics.drawable.ColorDrawable
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ActivityScenario
import com.quadero.dev.data.preferences.dataStore
import com.quadero.dev.ui.theme.AppThemeMode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bottom bar's destinations and the theme choice. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun start() {
        // The reset runs first so it cannot wipe the session stored next, and launching then skips
        // login.
        resetStore()
        storeSession()
    }

    @Test
    fun everyDestinationOpensItsScreen() {
        launchMain().use {
            val marks = listOf(
                "Dosyalar" to "/workspace",
                "AI Asistan" to "Gönder",
                "Bağlantılar" to "FTP Sunucu Bağlantısı",
                "Ayarlar" to "Tema",
                "Editör" to "Cursor tarzı kod editörü"
            )
            marks.forEach { (tab, mark) ->
                compose.clickText(tab)
                compose.waitForText(mark)
            }
        }
    }

    private fun ActivityScenario<MainActivity>.editorBackground(): Int {
        var color = 0
        // A missing edit text or a background that is not a ColorDrawable yields 0. That never
        // equals Color.BLACK (0xFF000000), so the waits below keep polling instead of passing
        // early.
        onActivity { color = (findEditText(it.window.decorView)?.background as? ColorDrawable)?.color ?: 0 }
        return color
    }

    /** Picks a theme and waits until the stored choice shows as selected. */
    private fun chooseTheme(label: String) {
        compose.clickText("Ayarlar")
        compose.clickText(label)
        // Clicking again too soon could act before the new mode is applied, so this waits for the
        // label's selected state.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText(label) and isSelected()).fetchSemanticsNodes().isNotEmpty() }
        compose.clickText("Editör")
    }

    @Test
    fun themeChoiceColoursTheEditorAndSurvivesRestart() {
        launchMain().use { scenario ->
            chooseTheme("AMOLED")
            compose.waitForText("Cursor tarzı kod editörü")
            // The editor is a classic view rather than a Compose node, so its colour is polled
            // through the activity.
            compose.waitUntil(5_000) { scenario.editorBackground() == android.graphics.Color.BLACK }
            // Recreating the activity shows the mode comes back from storage, not from the old
            // activity's state.
            scenario.recreate()
            compose.waitForText("Cursor tarzı kod editörü")
            compose.waitUntil(5_000) { scenario.editorBackground() == android.graphics.Color.BLACK }
            chooseTheme("Açık")
            compose.waitUntil(5_000) { scenario.editorBackground() == lightColorScheme().background.toArgb() }
        }
        // The scenario is closed by now, so this reads what was persisted to the store.
        assertEquals(AppThemeMode.LIGHT, runBlocking { prefs().themeMode.first() })
    }

    @Test
    fun storedThemeStringsMapBothWays() = runBlocking {
        AppThemeMode.entries.forEach { mode ->
            prefs().setThemeMode(mode)
            assertEquals(mode, prefs().themeMode.first())
        }
        // The last mode written is still stored, and this expects its raw string to be "amoled".
        assertEquals("amoled", app().dataStore.data.first()[stringPreferencesKey("theme_mode")])
        app().dataStore.edit { it[stringPreferencesKey("theme_mode")] = "sepia" }
        // A stored string that matches no mode falls back to SYSTEM rather than failing.
        assertEquals(AppThemeMode.SYSTEM, prefs().themeMode.first())
    }
}
