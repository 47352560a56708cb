/*
 * Holds the open file's path, text and origin, plus whether it has unsaved edits, as Compose state
 * so that readers recompose when a value changes. All setters are private. openFile and markSaved
 * clear the dirty flag, while updateContent and insertAtCursor set it.
 */
package com.quadero.dev.ui.state

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class EditorSessionState {
    var currentPath by mutableStateOf("")
        private set
    var currentContent by mutableStateOf("// AppCode - Cursor tarzı mobil kod editörü\n// AI asistan, FTP ve MySQL desteği ile\n\nfun main() {\n    println(\"Merhaba AppCode!\")\n}")
        private set
    var fileSource by mutableStateOf(FileSource.LOCAL)
        private set
    var isDirty by mutableStateOf(false)
        private set
    var pendingInsert by mutableStateOf<String?>(null)
        private set
    var aiExplanation by mutableStateOf<String?>(null)
        private set

    fun openFile(path: String, content: String, source: FileSource) {
        currentPath = path
        currentContent = content
        fileSource = source
        isDirty = false
    }

    fun updateContent(content: String) {
        currentContent = content
        isDirty = true
    }

    fun markSaved() {
        isDirty = false
    }

    /** Keeps the AI's explanation of the buffer for the editor to show. */
    fun setAiSuggestion(explanation: String) {
        aiExplanation = explanation
    }

    fun insertAtCursor(code: String) {
        pendingInsert = code
        // The code is appended after a blank line at the end of the buffer rather than at a cursor
        // position, and pendingInsert keeps a copy until consumePendingInsert returns it once and
        // clears it.
        currentContent = "$currentContent\n\n$code"
        isDirty = true
    }

    fun consumePendingInsert(): String? {
        val value = pendingInsert
        pendingInsert = null
        return value
    }
}
