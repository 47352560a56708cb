/*
 * Usable as a lazy list contentType lambda; a constant null gives every item the same type.
 */
package com.quadero.dev.ui.screens.files

/**
 * Ignores the given index and always returns null.
 */
private object LocalFileNoContentType : (Any?) -> Nothing? {
    override fun invoke(index: Any?) = null
}
