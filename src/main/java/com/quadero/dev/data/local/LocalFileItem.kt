package com.quadero.dev.data.local

/** Klasördeki tek bir dosya ya da alt klasör. */
data class LocalFileItem(
    val name        : String,
    val path        : String,
    val isDirectory : Boolean,
    val size        : Long
)
