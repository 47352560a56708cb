package com.quadero.dev.ui.screens.files

/**
 * Ignores the given index and always returns null.
 */
private object LocalFileNoKey : (@ParameterName(name = "index") Any?) -> Nothing? {
    override fun invoke(p1: Any?) = null
}
