/*
 * Gives suspend file operations confined to a "workspace" folder inside the app's private files
 * directory. Each public method moves to the IO dispatcher and resolves its relative path through
 * resolvePath. Failures, including failed checks and path escapes, come back as a failed Result
 * rather than being thrown.
 */
package com.quadero.dev.data.local

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocalFileRepository(private val context: Context) {
    /**
     * mkdirs runs on every call, so the root folder reappears if it was removed.
     */
    private fun workspaceRoot(): File =
        File(context.filesDir, "workspace").also { it.mkdirs() }

    fun workspacePath(): String = workspaceRoot().absolutePath

    suspend fun listDirectory(relativePath: String = ""): Result<List<LocalFileItem>> =
        withContext(Dispatchers.IO) {
            runCatching {
                val dir = resolvePath(relativePath)
                check(dir.exists() && dir.isDirectory) { "Klasör bulunamadı" }
                // listFiles gives null for an unreadable directory, which yields an empty list;
                // false sorts before true, so folders come first, then names ignoring case.
                dir.listFiles()?.map { file ->
                    LocalFileItem(
                        name = file.name,
                        path = file.relativeTo(workspaceRoot()).path.replace('\\', '/'),
                        isDirectory = file.isDirectory,
                        size = if (file.isFile) file.length() else 0L
                    )
                }?.sortedWith(compareBy({ !it.isDirectory }, { it.name.lowercase() }))
                    ?: emptyList()
            }
        }

    suspend fun readFile(relativePath: String): Result<String> =
        withContext(Dispatchers.IO) {
            runCatching {
                val file = resolvePath(relativePath)
                check(file.exists() && file.isFile) { "Dosya bulunamadı" }
                file.readText(Charsets.UTF_8)
            }
        }

    suspend fun writeFile(relativePath: String, content: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                val file = resolvePath(relativePath)
                // Missing parents are created, so "a/b/c.txt" can be written into new folders; an
                // existing file is overwritten.
                file.parentFile?.mkdirs()
                file.writeText(content, Charsets.UTF_8)
            }
        }

    suspend fun createFile(relativePath: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                val file = resolvePath(relativePath)
                file.parentFile?.mkdirs()
                check(!file.exists()) { "Dosya zaten var" }
                // createNewFile returns false if the file appeared after the exists check.
                check(file.createNewFile()) { "Dosya oluşturulamadı" }
            }
        }

    suspend fun createDirectory(relativePath: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                val dir = resolvePath(relativePath)
                check(!dir.exists()) { "Klasör zaten var" }
                // The isDirectory fallback accepts a folder that another caller created between
                // the check and mkdirs.
                check(dir.mkdirs() || dir.isDirectory) { "Klasör oluşturulamadı" }
            }
        }

    suspend fun delete(relativePath: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                val target = resolvePath(relativePath)
                check(target.exists()) { "Bulunamadı" }
                val ok = if (target.isDirectory) target.deleteRecursively() else target.delete()
                check(ok) { "Silinemedi" }
            }
        }

    private fun resolvePath(relativePath: String): File {
        // For example " /src\main.kt/ " becomes "src/main.kt"; an empty result means the root
        // itself.
        val normalized = relativePath.trim().trim('/').replace('\\', '/')
        val target = if (normalized.isEmpty()) {
            workspaceRoot()
        } else {
            File(workspaceRoot(), normalized)
        }
        // Canonical paths resolve ".." and symlinks, so "../x" fails; the added separator stops a
        // sibling like "workspace2" from passing the prefix test.
        val canonicalRoot = workspaceRoot().canonicalPath
        val canonicalTarget = target.canonicalPath
        // Reject paths that escape the workspace directory
        check(
            canonicalTarget == canonicalRoot ||
                canonicalTarget.startsWith(canonicalRoot + File.separator)
        ) { "Geçersiz yol" }
        return target
    }
}
