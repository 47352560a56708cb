package com.quadero.dev.ui.screens.files

import com.quadero.dev.data.ftp.FtpFileItem

/**
 * Adapts an `(FtpFileItem) -> Any?` extractor to the `(Int) -> Any?`
 * shape Compose's `LazyListScope.items(count:, contentType:)`
 * expects, by closing over the live `items` list.
 *
 * Symmetric companion to [ItemKeyAt].
 */
private class ItemContentTypeAt(
    private val contentType: (FtpFileItem) -> Any?,
    private val items: List<FtpFileItem>,
) : (Int) -> Any? {
    /**
     * The index is resolved on each call; one past the end of items throws
     * IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
