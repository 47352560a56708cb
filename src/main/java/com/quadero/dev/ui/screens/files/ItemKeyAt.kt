package com.quadero.dev.ui.screens.files

import com.quadero.dev.data.ftp.FtpFileItem

/**
 * Adapts an `(FtpFileItem) -> Any` identity extractor to the
 * `(Int) -> Any` shape Compose's `LazyListScope.items(count:, key:)`
 * expects, by closing over the live `items` list.
 */
private class ItemKeyAt(
    private val key: (FtpFileItem) -> Any,
    private val items: List<FtpFileItem>,
) : (Int) -> Any {
    /**
     * Looked up when Compose asks, so the index must fall inside the current items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
