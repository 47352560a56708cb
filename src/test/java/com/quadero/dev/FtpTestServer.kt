/*
 * Starts an embedded FTP server for tests, bound to loopback on a free port, with one writable
 * user whose home is a fresh temporary directory. Building an instance starts the server. close
 * stops it and then deletes that directory tree, so files written during a test go with it.
 */
package com.quadero.dev

import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission

/** An embedded FTP server on 127.0.0.1 whose user "dev" / "secret" owns [root]. */
class FtpTestServer : AutoCloseable {
    val root: File = Files.createTempDirectory("ftp-root").toFile()
    /**
     * Binding port 0 lets the OS choose a free port; the socket is closed right away so the
     * listener can bind that number in init.
     */
    val port: Int = ServerSocket(0).use { it.localPort }
    private val server: FtpServer

    init {
        val factory = FtpServerFactory()
        factory.addListener("default", ListenerFactory().apply {
            port = this@FtpTestServer.port
            serverAddress = "127.0.0.1"
        }.createListener())
        factory.userManager = PropertiesUserManagerFactory().createUserManager().apply {
            save(BaseUser().apply {
                name = "dev"
                password = "secret"
                homeDirectory = root.absolutePath
                authorities = listOf(WritePermission())
            })
        }
        server = factory.createServer()
        server.start()
    }

    override fun close() {
        server.stop()
        // Deleting only after stop means the tree is no longer being served when it is removed.
        root.deleteRecursively()
    }
}
