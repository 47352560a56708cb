/*
 * Replays a scripted session against MainActivity. Steps come from a system property as "verb:arg"
 * entries separated by "|" and are applied in order. Each step waits for its target through the
 * shared helpers before acting. At the end the semantics tree is printed and saved, and the window
 * is drawn into a PNG under target.
 */
package com.quadero.dev

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.printToString
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Not a test: starts MainActivity as the app's host does (Robolectric here), plays the steps of
 * -Dappcode.steps, prints the screen's text tree (also target/screen.txt) and draws the screen into
 * target/screen.png. tools/run-app.sh runs it; the README lists the steps.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
class AppHost {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun run() {
        // A missing property gives no steps, so the run only waits for the first screen and
        // records it. Blank entries between separators are skipped.
        val steps = System.getProperty("appcode.steps").orEmpty().split('|').filter { it.isNotBlank() }
        launchMain().use { scenario ->
            // The login screen, or the main app when a session is stored.
            compose.waitUntil(15_000) {
                listOf("Giriş Yap", "Editör").any { compose.onAllNodes(hasText(it)).fetchSemanticsNodes().isNotEmpty() }
            }
            for (step in steps) {
                // Only the first colon splits verb from argument, so arguments may hold colons. A
                // literal backslash-n in the property becomes a newline.
                val verb = step.substringBefore(':').trim()
                val arg = step.substringAfter(':').replace("\\n", "\n")
                println("> $verb: $arg")
                // For "type", the argument splits at its first "=" into label and value, so a
                // value may contain "=".
                when (verb) {
                    "click" -> compose.clickText(arg)
                    "desc" -> compose.clickDescription(arg)
                    "type" -> compose.type(arg.substringBefore('='), arg.substringAfter('='))
                    "code" -> {
                        // The EditText exists only once the editor screen is shown, so code steps
                        // wait for it before replacing its text.
                        compose.waitUntil(15_000) {
                            var shown = false
                            scenario.onActivity { shown = findEditText(it.window.decorView) != null }
                            shown
                        }
                        scenario.typeCode(arg)
                    }
                    "wait" -> compose.waitForText(arg, substring = true, timeoutMillis = 30_000)
                    "gone" -> compose.waitUntil(30_000) { compose.onAllNodes(hasText(arg)).fetchSemanticsNodes().isEmpty() }
                    "shot" -> scenario.shot(arg)
                    else -> error("unknown step: $step")
                }
            }
            compose.waitForIdle()
            // Every root is printed, so dialogs and popups in windows of their own appear in the
            // output too.
            val tree = compose.onAllNodes(isRoot()).let { roots ->
                roots.fetchSemanticsNodes().indices.joinToString("\n") { roots[it].printToString() }
            }
            println(tree)
            File("target/screen.txt").writeText(tree)
            scenario.shot("screen")
        }
    }

    private fun androidx.test.core.app.ActivityScenario<MainActivity>.shot(name: String) = onActivity { activity ->
        val view = activity.window.decorView
        // The bitmap takes the decor view's current size, and drawing into it relies on the native
        // graphics mode set on the class.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // An existing file of the same name is overwritten, so naming two shots alike keeps only
        // the last.
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen drawn into target/$name.png")
    }
}
