/*
 * Adapts a per-item key function to LazyColumn's index-based key lambda.
 */
package com.quadero.dev.ui.screens.files

import com.quadero.dev.data.local.LocalFileItem

/** LazyColumn için indeksteki öğenin anahtarını döndürür. */
private class LocalFileKeyAt(
    private val key: (LocalFileItem) -> Any,
    private val items: List<LocalFileItem>
) : (Int) -> Any {
    /**
     * Throws if i is outside items.
     */
    override fun invoke(i: Int): Any = key(items[i])
}
