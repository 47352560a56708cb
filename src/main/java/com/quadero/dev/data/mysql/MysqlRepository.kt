/*
 * Runs either a connection check or one user-typed SQL statement against a MySQL server, always on
 * Dispatchers.IO. Both public methods go through the private connect and wrap their work in
 * runCatching and nested use blocks. Those blocks close the result set, statement and connection
 * in that order, even when the driver throws. Rows are read fully into lists of strings before
 * returning, so the caller keeps no JDBC object.
 */
package com.quadero.dev.data.mysql

import com.mysql.cj.jdbc.Driver
import java.sql.Connection
import java.util.Properties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Talks to a MySQL (or MariaDB) server over JDBC. Every call opens its own connection and closes
 * it; failures come back as Result.failure with the driver's message.
 */
class MysqlRepository {
    /**
     * The success text names the server product and version as reported by the open connection's
     * metadata.
     */
    suspend fun testConnection(config: MysqlConnectionConfig): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            connect(config).use { connection ->
                val meta = connection.metaData
                "Bağlantı başarılı: ${meta.databaseProductName} ${meta.databaseProductVersion}"
            }
        }
    }

    /**
     * Runs the SQL as the user typed it. A result set gives its columns and rows as text (NULL for
     * null); any other statement gives its update count.
     */
    suspend fun executeQuery(config: MysqlConnectionConfig, sql: String): Result<QueryResult> = withContext(Dispatchers.IO) {
        runCatching {
            connect(config).use { connection ->
                connection.createStatement().use { statement ->
                    if (statement.execute(sql)) {
                        statement.resultSet.use { rs ->
                            val meta = rs.metaData
                            // JDBC columns are numbered from 1, so a three-column result reads
                            // labels 1, 2 and 3; getColumnLabel gives an AS alias when the query
                            // has one.
                            val columns = (1..meta.columnCount).map { meta.getColumnLabel(it) }
                            val rows = buildList {
                                // Each cell index i in columns maps to JDBC column i + 1, and a
                                // SQL NULL becomes the text NULL; every row is held in memory.
                                while (rs.next()) add(columns.indices.map { rs.getString(it + 1) ?: "NULL" })
                            }
                            QueryResult(columns, rows, rows.size, "${rows.size} satır döndü")
                        }
                    } else {
                        // execute returned false, so there is no result set; for a statement such
                        // as UPDATE this count is both the third value and part of the message.
                        val count = statement.updateCount
                        QueryResult(emptyList(), emptyList(), count, "$count satır etkilendi")
                    }
                }
            }
        }
    }

    // The driver is called directly rather than through DriverManager, whose class-loader check
    // can miss a driver loaded by another loader.
    private fun connect(config: MysqlConnectionConfig): Connection {
        // Host, port and database go into the URL as given; the timeouts are in milliseconds, 10
        // seconds to connect and 60 seconds per socket read.
        val url = "jdbc:mysql://${config.host}:${config.port}/${config.database}" +
            "?connectTimeout=10000&socketTimeout=60000&allowPublicKeyRetrieval=true&sslMode=PREFERRED"
        val properties = Properties().apply {
            setProperty("user", config.user)
            setProperty("password", config.password)
        }
        // Driver.connect returns null for a URL it does not accept, and that case becomes an
        // IllegalStateException naming the URL.
        return Driver().connect(url, properties) ?: error("Geçersiz bağlantı adresi: $url")
    }
}
