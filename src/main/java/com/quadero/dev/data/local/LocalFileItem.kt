package com.quadero.dev.data.local

/** 代表目录中的单个文件或子目录 */
data class LocalFileItem(
    val name        : String,
    val path        : String,
    val isDirectory : Boolean,
    val size        : Long
)
