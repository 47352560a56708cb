package com.quadero.dev.ui.screens.files

import com.quadero.dev.data.local.LocalFileItem

/** LazyColumn için indeksteki öğenin içerik türünü döndürür. */
private class LocalFileContentTypeAt(
    private val contentType: (LocalFileItem) -> Any?,
    private val items: List<LocalFileItem>
) : (Int) -> Any? {
    /**
     * i must be within items; a null content type is allowed.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
