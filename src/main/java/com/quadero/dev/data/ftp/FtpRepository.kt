/*
 * Each public call opens its own FTP session on the IO dispatcher, runs one command, and closes
 * the session in a finally block, so no connection outlives the call. Every failure, including a
 * false reply turned into an exception by check, comes back as a failed Result. Sessions use
 * passive mode and binary transfers, and file text is encoded and decoded as UTF-8.
 */
package com.quadero.dev.data.ftp

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient

import kotlin.text.Charsets

class FtpRepository {
    suspend fun testConnection(config: FtpConnectionConfig): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            val client = connect(config)
            try {
                "Bağlantı başarılı: ${client.systemType}"
            } finally {
                disconnect(client)
            }
        }
    }

    suspend fun listDirectory(config: FtpConnectionConfig, remotePath: String): Result<List<FtpFileItem>> = withContext(Dispatchers.IO) {
        runCatching {
            val client = connect(config)
            try {
                val normalizedPath = normalizePath(remotePath)
                // changeWorkingDirectory reports failure by returning false, so check turns it
                // into an exception that carries the server's reply.
                check(client.changeWorkingDirectory(normalizedPath)) { "Klasör açılamadı: ${client.replyString}" }
                // A null listing counts as empty, and the "." and ".." entries are dropped.
                client.listFiles()
                    .orEmpty()
                    .mapNotNull { file ->
                        if (file.name == "." || file.name == "..") return@mapNotNull null
                        // For example, base "/docs" and directory "img" give "/docs/img/", while
                        // file "a.txt" gives "/docs/a.txt".
                        FtpFileItem(
                            name = file.name,
                            path = joinPath(normalizedPath, file.name, file.isDirectory),
                            isDirectory = file.isDirectory,
                            size = file.size
                        )
                    }
                    // Directories first, then by case-insensitive name
                    .sortedWith(compareBy<FtpFileItem> { !it.isDirectory }.thenBy { it.name.lowercase() })
            } finally {
                disconnect(client)
            }
        }
    }

    suspend fun downloadFile(config: FtpConnectionConfig, remotePath: String): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            val client = connect(config)
            try {
                val bytes = ByteArrayOutputStream()
                val ok = client.retrieveFile(remotePath, bytes)
                check(ok) { "Dosya indirilemedi: ${client.replyString}" }
                // The whole file is held in memory and decoded as UTF-8, which binary mode leaves
                // byte for byte.
                bytes.toString(Charsets.UTF_8.name())
            } finally {
                disconnect(client)
            }
        }
    }

    suspend fun uploadFile(config: FtpConnectionConfig, remotePath: String, content: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            val client = connect(config)
            try {
                val input = ByteArrayInputStream(content.toByteArray(Charsets.UTF_8))
                val ok = client.storeFile(remotePath, input)
                check(ok) { "Dosya yüklenemedi: ${client.replyString}" }
            } finally {
                disconnect(client)
            }
        }
    }

    private fun connect(config: FtpConnectionConfig): FTPClient {
        val client = FTPClient()
        // The control connection's reader and writer take the encoding when they open.
        client.controlEncoding = "UTF-8"
        client.connect(config.host, config.port)
        try {
            val loggedIn = client.login(config.username, config.password)
            // error throws IllegalStateException, which the IOException catch below does not
            // handle, so this branch closes the session itself.
            if (!loggedIn) {
                disconnect(client)
                error("FTP girişi başarısız")
            }
            client.enterLocalPassiveMode()
            client.setFileType(FTP.BINARY_FILE_TYPE)
        } catch (e: IOException) {
            disconnect(client)
            throw e
        }
        return client
    }

    private fun disconnect(client: FTPClient) {
        // Errors from logout or disconnect are swallowed, so cleanup in a finally block never
        // replaces the operation's own result or exception.
        runCatching {
            if (client.isConnected) {
                client.logout()
                client.disconnect()
            }
        }
    }

    private fun normalizePath(path: String): String {
        // A blank path becomes the root, and "docs" becomes "/docs".
        if (path.isBlank() || path == "/") return "/"
        return if (path.startsWith("/")) path else "/$path"
    }

    private fun joinPath(base: String, name: String, isDirectory: Boolean): String {
        val joined = if (base.endsWith("/")) "$base$name" else "$base/$name"
        return if (isDirectory && !joined.endsWith("/")) "$joined/" else joined
    }
}
