/*
 * Maps a local file item to its path string.
 */
package com.quadero.dev.ui.screens.files

import com.quadero.dev.data.local.LocalFileItem

private object LocalFilePathOf : (LocalFileItem) -> String {
    override fun invoke(it: LocalFileItem) = it.path
}
