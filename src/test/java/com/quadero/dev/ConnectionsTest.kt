/*
 * Exercises the FTP and MySQL forms of the Connections tab through MainActivity, and
 * MysqlRepository directly. The tests run against a local FtpTestServer and a running MariaDB.
 * Before each test the store is reset with a session and the items table is rebuilt with 60 rows,
 * so counts and the listing cap in query output are known. Saved settings are read back from
 * AppPreferences after the activity closes.
 */
package com.quadero.dev

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.quadero.dev.data.mysql.MysqlConnectionConfig
import com.quadero.dev.data.mysql.MysqlRepository
import java.sql.DriverManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The FTP and MySQL tabs of Connections, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class ConnectionsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    // The MariaDB that tools/start-mariadb.sh starts; the environment may point elsewhere.
    private val host = System.getenv("APPCODE_MYSQL_HOST") ?: "127.0.0.1"
    private val port = System.getenv("APPCODE_MYSQL_PORT") ?: "3306"
    /**
     * The same credentials the setup uses, for the direct repository calls.
     */
    private val config = MysqlConnectionConfig(host, port.toInt(), "appcode", "appcode_pw", "appcode_test")

    @Before
    fun start() {
        resetStore()
        storeSession()
        // Dropping and refilling the table each time undoes the UPDATEs the tests make.
        DriverManager.getConnection("jdbc:mysql://$host:$port/appcode_test", "appcode", "appcode_pw").use { db ->
            db.createStatement().use {
                it.execute("DROP TABLE IF EXISTS items")
                it.execute("CREATE TABLE items (id INT PRIMARY KEY, name VARCHAR(20))")
            }
            db.prepareStatement("INSERT INTO items VALUES (?, ?)").use { insert ->
                for (i in 1..60) {
                    insert.setInt(1, i)
                    insert.setString(2, "item$i")
                    insert.executeUpdate()
                }
            }
        }
    }

    @Test
    fun ftpSettingsAreSavedAndTested() = FtpTestServer().use { ftp ->
        launchMain().use {
            compose.clickText("Bağlantılar")
            compose.type("Sunucu adresi", "127.0.0.1")
            compose.type("Port", ftp.port.toString())
            compose.type("Kullanıcı adı", "dev")
            compose.type("Şifre", "nope")
            compose.clickText("Bağlantıyı test et")
            // Testing before saving shows that the button uses the typed values, so the wrong
            // password fails first.
            compose.waitForText("Bağlantı hatası: FTP girişi başarısız")
            compose.type("Şifre", "secret")
            compose.clickText("Kaydet")
            compose.waitForText("FTP ayarları kaydedildi.")
            compose.clickText("Bağlantıyı test et")
            // After the colon, the success text carries the server's system type.
            compose.waitForText("Bağlantı başarılı: UNIX", substring = true)
        }
        assertEquals(ftp.port.toString(), runBlocking { prefs().ftpPort.first() })
        assertEquals("secret", runBlocking { prefs().ftpPassword.first() })
    }

    @Test
    fun mysqlSettingsAreSavedTestedAndQueried() {
        launchMain().use {
            compose.clickText("Bağlantılar")
            compose.clickText("MySQL")
            compose.type("Sunucu adresi", host)
            // A port that is not a number falls back to 3306, so the server itself answers.
            compose.type("Port", "abc")
            compose.type("Veritabanı adı", "appcode_test")
            compose.type("Kullanıcı adı", "appcode")
            compose.type("Şifre", "wrong")
            compose.clickText("Bağlantıyı test et")
            // The wrong password fails at login, so the message comes from the server itself.
            compose.waitForText("Bağlantı hatası: Access denied", substring = true)
            compose.type("Port", port)
            compose.type("Şifre", "appcode_pw")
            compose.clickText("Kaydet")
            compose.waitForText("MySQL ayarları kaydedildi.")
            compose.clickText("Bağlantıyı test et")
            compose.waitForText("Bağlantı başarılı: MySQL", substring = true)
            compose.type("SQL sorgusu", "SELECT id, name FROM items ORDER BY id")
            compose.clickText("Sorguyu çalıştır")
            // All 60 rows are counted but only 50 are listed. The rest are summed on one line: 60
            // minus 50 gives the ten shown.
            compose.waitForText("60 satır döndü\nid | name\n", substring = true)
            compose.waitForText("50 | item50\n... 10 satır daha", substring = true)
            compose.type("SQL sorgusu", "UPDATE items SET name = 'x' WHERE id <= 3")
            compose.clickText("Sorguyu çalıştır")
            // A statement without a result set reports affected rows, and ids 1 to 3 give three.
            compose.waitForText("3 satır etkilendi\n")
            compose.type("SQL sorgusu", "SELEC nothing")
            compose.clickText("Sorguyu çalıştır")
            // A syntax error surfaces the server's own message.
            compose.waitForText("SQL syntax", substring = true)
        }
        assertEquals("appcode_test", runBlocking { prefs().mysqlDatabase.first() })
        // The valid port typed after "abc" is the one saved.
        assertEquals(port, runBlocking { prefs().mysqlPort.first() })
    }

    @Test
    fun repositoryReportsResultSetsUpdatesAndNulls() = runBlocking {
        val repository = MysqlRepository()
        // An update reports its count through rowCount.
        assertEquals(1, repository.executeQuery(config, "UPDATE items SET name = NULL WHERE id = 1").getOrThrow().rowCount)
        val result = repository.executeQuery(config, "SELECT name, id * 2 AS twice FROM items WHERE id <= 2 ORDER BY id").getOrThrow()
        assertEquals(listOf("name", "twice"), result.columns)
        // SQL NULL comes back as the text "NULL", and a computed column is named by its alias.
        assertEquals(listOf(listOf("NULL", "2"), listOf("item2", "4")), result.rows)
        // A missing database fails with a message naming it.
        assertTrue(repository.testConnection(config.copy(database = "nope")).exceptionOrNull()!!.message!!.contains("nope"))
    }
}
