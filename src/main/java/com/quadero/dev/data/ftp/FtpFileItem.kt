package com.quadero.dev.data.ftp

/** Sunucudaki bir dosya ya da klasör; klasör yolları "/" ile biter. */
data class FtpFileItem(
    val name: String,
    val path: String,
    val isDirectory: Boolean,
    val size: Long
)
