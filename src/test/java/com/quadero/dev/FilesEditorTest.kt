/*
 * Covers saving from the editor, the local workspace under filesDir and FTP browsing. It works
 * through MainActivity and also calls LocalFileRepository and FtpRepository directly. The UI tests
 * wait for each listing or status text before the next click, so no click lands on a screen that
 * has not reloaded. Results are checked on disk after the activity closes: in the workspace
 * directory for local saves and under the FtpTestServer root for uploads.
 */
package com.quadero.dev

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.quadero.dev.data.ftp.FtpConnectionConfig
import com.quadero.dev.data.ftp.FtpRepository
import com.quadero.dev.data.local.LocalFileRepository
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The editor's save, the local workspace and FTP browsing, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class FilesEditorTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * A getter, so app() is resolved only inside a running test, once Robolectric has set up the
     * application.
     */
    private val workspace get() = File(app().filesDir, "workspace")

    @Before
    fun start() {
        resetStore()
        storeSession()
    }

    @Test
    fun newBufferIsSavedAsKalemFile() {
        launchMain().use { scenario ->
            compose.waitForText("6 satır")
            scenario.typeCode("val a = 1\nval b = 2\n")
            compose.waitForText("3 satır")
            compose.clickText("Kaydet")
            compose.waitForText("Dosya kaydedildi")
        }
        // With no file open, the buffer is saved under a generated name of "kalem-", digits and
        // ".kt". single() also shows that nothing else was written.
        val saved = workspace.listFiles()!!.single()
        assertTrue(saved.name.matches(Regex("kalem-\\d+\\.kt")))
        assertEquals("val a = 1\nval b = 2\n", saved.readText())
    }

    @Test
    fun localFilesAreCreatedBrowsedOpenedAndSavedBack() {
        // Created before launch, so the first listing already shows it.
        File(workspace, "zeta.txt").apply { parentFile!!.mkdirs(); writeText("z") }
        launchMain().use { scenario ->
            compose.clickText("Dosyalar")
            compose.waitForText("zeta.txt")
            // Each listing is awaited before the next step.
            File(workspace, "alpha.txt").writeText("")
            compose.clickDescription("Yenile")
            compose.waitForText("alpha.txt")
            compose.clickDescription("Yeni Klasör")
            compose.type("Ad", "src")
            compose.clickText("Oluştur")
            compose.waitForText("Klasör oluşturuldu: src")
            // An exact "Klasör" node confirms that src is listed as a folder before it is opened.
            compose.waitForText("Klasör")
            compose.clickText("src")
            compose.waitForText("/src")
            compose.clickDescription("Yeni Dosya")
            compose.type("Ad", "Main.kt")
            compose.clickText("Oluştur")
            // This exact text confirms that Main.kt is now listed inside src.
            compose.waitForText("Main.kt dosyasını aç")
            compose.clickDescription("Yeni Dosya")
            compose.type("Ad", "Main.kt")
            compose.clickText("Oluştur")
            // Creating the same name again is refused and the dialog stays open, so it is
            // cancelled.
            compose.waitForText("Dosya zaten var")
            compose.clickText("İptal")
            compose.clickDescription("Geri")
            compose.waitForText("zeta.txt")
            compose.clickText("src")
            compose.waitForText("Main.kt dosyasını aç")
            compose.clickText("Main.kt")
            // The editor shows the opened file's path relative to the workspace.
            compose.waitForText("src/Main.kt")
            scenario.typeCode("fun main() = Unit\n")
            compose.waitForText("2 satır")
            compose.clickText("Kaydet")
            compose.waitForText("Dosya kaydedildi")
        }
        assertEquals("fun main() = Unit\n", File(workspace, "src/Main.kt").readText())
    }

    @Test
    fun ftpTabWithoutHostShowsHint() {
        launchMain().use {
            compose.clickText("Dosyalar")
            compose.clickText("FTP")
            // With no FTP host stored, the tab shows a hint instead of connecting.
            compose.waitForText("FTP ayarlarını Bağlantılar sekmesinden yapın")
        }
    }

    @Test
    fun ftpFilesAreBrowsedOpenedAndUploadedBack() = FtpTestServer().use { ftp ->
        File(ftp.root, "site").mkdirs()
        File(ftp.root, "site/index.php").writeText("<?php echo 1;")
        File(ftp.root, "a.txt").writeText("a")
        // Stored before launch, so the FTP tab can connect as soon as it is opened.
        runBlocking { prefs().setFtpSettings("127.0.0.1", ftp.port.toString(), "dev", "secret") }
        launchMain().use { scenario ->
            compose.clickText("Dosyalar")
            compose.clickText("FTP")
            // Each listing is awaited before the next step.
            compose.clickText("site")
            compose.waitForText("index.php")
            compose.clickDescription("Yukarı")
            compose.waitForText("a.txt")
            compose.clickText("site")
            compose.clickText("index.php")
            compose.waitForText("/site/index.php")
            scenario.typeCode("<?php echo 2;")
            compose.clickText("Kaydet")
            compose.waitForText("Dosya kaydedildi")
        }
        // Saving uploads the text over FTP to the same path the file was opened from.
        assertEquals("<?php echo 2;", File(ftp.root, "site/index.php").readText())
    }

    @Test
    fun localRepositoryKeepsToWorkspaceAndRefusesExistingNames() = runBlocking {
        val repository = LocalFileRepository(app())
        // Paths that escape the workspace, directly or through a nested "..", are refused.
        assertEquals("Geçersiz yol", repository.writeFile("../x", "").exceptionOrNull()?.message)
        assertEquals("Geçersiz yol", repository.readFile("a/../../x").exceptionOrNull()?.message)
        // Writing creates missing parent folders.
        repository.writeFile("b/deep/c.kt", "c").getOrThrow()
        repository.createFile("Z.kt").getOrThrow()
        assertEquals("Dosya zaten var", repository.createFile("Z.kt").exceptionOrNull()?.message)
        assertEquals("Klasör zaten var", repository.createDirectory("b").exceptionOrNull()?.message)
        // "b" lists before "Z.kt", which a plain case-sensitive name sort would reverse.
        assertEquals(listOf("b", "Z.kt"), repository.listDirectory().getOrThrow().map { it.name })
        // Entry paths are relative to the workspace root and have no leading slash.
        assertEquals("b/deep", repository.listDirectory("b").getOrThrow().single().path)
        // Delete removes a folder along with its contents, and a second delete reports it missing.
        repository.delete("b").getOrThrow()
        assertFalse(File(workspace, "b").exists())
        assertEquals("Bulunamadı", repository.delete("b").exceptionOrNull()?.message)
    }

    @Test
    fun ftpRepositorySortsJoinsPathsAndReportsFailures() = FtpTestServer().use { ftp ->
        runBlocking {
            File(ftp.root, "docs/Inner").mkdirs()
            File(ftp.root, "docs/b.txt").writeText("b")
            File(ftp.root, "docs/A.txt").writeText("a")
            File(ftp.root, "Çalışma").mkdirs()
            File(ftp.root, "Çalışma/ö.txt").writeText("ö")
            val repository = FtpRepository()
            val config = FtpConnectionConfig("127.0.0.1", ftp.port, "dev", "secret")
            val items = repository.listDirectory(config, "docs").getOrThrow()
            // Folders come first with a trailing slash, then the files. A path without a leading
            // slash is resolved from the FTP root.
            assertEquals(listOf("/docs/Inner/", "/docs/A.txt", "/docs/b.txt"), items.map { it.path })
            // Non-ASCII folder and file names come through both listing and paths unchanged.
            assertEquals(listOf("/Çalışma/ö.txt"), repository.listDirectory(config, "/Çalışma").getOrThrow().map { it.path })
            // A missing folder or file fails with a prefixed message rather than returning an
            // empty result.
            assertTrue(repository.listDirectory(config, "/none").exceptionOrNull()!!.message!!.startsWith("Klasör açılamadı"))
            assertEquals("a", repository.downloadFile(config, "/docs/A.txt").getOrThrow())
            assertTrue(repository.downloadFile(config, "/docs/none.txt").exceptionOrNull()!!.message!!.startsWith("Dosya indirilemedi"))
            val wrong = config.copy(password = "nope")
            // A bad password fails with the fixed login message, the same text the Connections tab
            // shows after its error prefix.
            assertEquals("FTP girişi başarısız", repository.testConnection(wrong).exceptionOrNull()?.message)
        }
    }
}
