package com.quadero.dev.ui.screens.editor

import android.content.Context
import android.view.ViewGroup

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

import com.quadero.dev.ui.state.EditorSessionState

import io.github.rosemoe.sora.event.ContentChangeEvent
import io.github.rosemoe.sora.widget.CodeEditor
import io.github.rosemoe.sora.widget.schemes.EditorColorScheme

/**
 * Factory that creates a configured CodeEditor view.
 * NOTE: Sora's CodeEditor is an Android View, so it is wrapped in AndroidView.
 * The factory receives the Android Context.
 */
class EditorCodeViewFactory(
    private val session: EditorSessionState,
    private val bgColor: Color,
    private val textColor: Color,
) : (Context) -> CodeEditor {

    override fun invoke(context: Context): CodeEditor {
        return CodeEditor(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // Load current file content
            setText(session.currentContent)

            // Configure color scheme to match current theme
            colorScheme = EditorColorScheme().apply {
                // The line-number gutter shares the background; line numbers take the text color
                // at half opacity, and the current line the background at 80% opacity.
                setColor(EditorColorScheme.WHOLE_BACKGROUND, bgColor.toArgb())
                setColor(EditorColorScheme.TEXT_NORMAL, textColor.toArgb())
                setColor(EditorColorScheme.LINE_NUMBER_BACKGROUND, bgColor.toArgb())
                setColor(EditorColorScheme.LINE_NUMBER, textColor.copy(alpha = 0.5f).toArgb())
                setColor(EditorColorScheme.CURRENT_LINE, bgColor.copy(alpha = 0.8f).toArgb())
            }

            // Push text changes back into the session
            subscribeEvent(ContentChangeEvent::class.java) { _, _ ->
                val newContent = text.toString()
                // Runs on every edit and copies the whole buffer into the session. It is
                // registered after setText, so loading the initial content does not echo back
                // through updateContent.
                session.updateContent(newContent)
            }
        }
    }
}
