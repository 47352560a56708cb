package com.quadero.dev.data.mysql

/** MySQL 连接的配置。 */
data class MysqlConnectionConfig(
    val host: String,
    val port: Int,
    val user: String,
    val password: String,
    val database: String
)
