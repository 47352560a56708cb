package com.quadero.dev.ui.screens.files

/**
 * Default content type of a list item: none.
 */
private object NoItemContentType : (Any) -> Nothing? {
    /**
     * A null content type puts every row into one reuse pool.
     */
    override fun invoke(value: Any): Nothing? = null
}
