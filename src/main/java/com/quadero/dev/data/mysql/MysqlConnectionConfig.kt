package com.quadero.dev.data.mysql

/** MySQL sunucusuna bağlanmak için gereken bilgiler. */
data class MysqlConnectionConfig(
    val host: String,
    val port: Int,
    val user: String,
    val password: String,
    val database: String
)
