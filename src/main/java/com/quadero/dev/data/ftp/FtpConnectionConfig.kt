package com.quadero.dev.data.ftp

/** FTP sunucusuna bağlanmak için gereken bilgiler. */
data class FtpConnectionConfig(
    val host: String,
    val port: Int,
    val username: String,
    val password: String
)
