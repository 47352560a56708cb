/*
 * Immutable value holder pairing column names with string rows, a separate row count, and a
 * message.
 */
package com.quadero.dev.data.mysql

data class QueryResult(
    val columns: List<String>,
    val rows: List<List<String>>,
    val rowCount: Int,
    val message: String
)
