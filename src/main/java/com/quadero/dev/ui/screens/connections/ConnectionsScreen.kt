/*
 * Builds a two-tab screen for editing, saving and testing FTP and MySQL connection settings. Each
 * tab reads the stored values from AppPreferences flows and copies them into local text-field
 * state, so edits stay local until the save button writes them back. Save, test and query actions
 * run in a coroutine scope tied to the visible tab. All of them report through one snackbar host
 * owned by the outer Scaffold, or through result cards inside the tab. Switching tabs drops the
 * other tab from composition, so its unsaved edits, results and running coroutines are lost.
 */
package com.quadero.dev.ui.screens.connections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

import com.quadero.dev.data.ftp.FtpConnectionConfig
import com.quadero.dev.data.ftp.FtpRepository
import com.quadero.dev.data.mysql.MysqlConnectionConfig
import com.quadero.dev.data.mysql.MysqlRepository
import com.quadero.dev.data.preferences.AppPreferences

import kotlinx.coroutines.launch

/**
 * The opt-in is needed because TopAppBar and its color defaults are experimental Material 3 APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConnectionsScreen(
    modifier: Modifier = Modifier,
    preferences: AppPreferences,
    ftpRepository: FtpRepository,
    mysqlRepository: MysqlRepository
) {
    // The index selects the visible tab. Only 0 (FTP) and 1 (MySQL) render content, and any other
    // value leaves the area below the tab row empty.
    val selectedTab = remember { mutableIntStateOf(0) }
    // One host is created here and passed to both tabs, so their snackbars appear in this
    // Scaffold's slot.
    val snackbarHostState = remember { SnackbarHostState() }

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text("Bağlantılar", fontWeight = FontWeight.SemiBold) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surfaceVariant
                )
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Column(modifier = Modifier.padding(padding)) {
            TabRow(selectedTabIndex = selectedTab.intValue) {
                Tab(selected = selectedTab.intValue == 0, onClick = { selectedTab.intValue = 0 }, text = { Text("FTP") })
                Tab(selected = selectedTab.intValue == 1, onClick = { selectedTab.intValue = 1 }, text = { Text("MySQL") })
            }
            // Only the selected tab stays in composition. Leaving a tab discards its remembered
            // inputs and results and cancels its coroutine scope.
            when (selectedTab.intValue) {
                0 -> FtpConnectionTab(preferences, ftpRepository, snackbarHostState)
                1 -> MysqlConnectionTab(preferences, mysqlRepository, snackbarHostState)
            }
        }
    }
}

@Composable
private fun FtpConnectionTab(
    preferences: AppPreferences,
    ftpRepository: FtpRepository,
    snackbarHostState: SnackbarHostState
) {
    // This scope is cancelled when the tab leaves composition. A save or connection test still
    // running when the user switches tabs stops there.
    val scope = rememberCoroutineScope()
    // The initial values apply only until the preference flow emits. Until then the port field
    // shows 21 and the other fields are empty.
    val host by preferences.ftpHost.collectAsState(initial = "")
    val port by preferences.ftpPort.collectAsState(initial = "21")
    val user by preferences.ftpUser.collectAsState(initial = "")
    val password by preferences.ftpPassword.collectAsState(initial = "")

    // The state is keyed on the stored value. Whenever the preference emits a different value,
    // including the one just saved, the field is re-created from it and any unsaved typing in that
    // field is replaced.
    val hostInput = remember(host) { mutableStateOf(host) }
    val portInput = remember(port) { mutableStateOf(port) }
    val userInput = remember(user) { mutableStateOf(user) }
    val passwordInput = remember(password) { mutableStateOf(password) }
    // The result is not keyed, so it survives recompositions. The empty initial string keeps the
    // result card hidden.
    val testResult = remember { mutableStateOf("") }

    ConnectionForm(
        title = "FTP Sunucu Bağlantısı",
        description = "Uzak sunucunuzdaki dosyalara bağlanın ve editörde düzenleyin."
    ) {
        OutlinedTextField(
            value = hostInput.value,
            onValueChange = { hostInput.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Sunucu adresi") },
            singleLine = true
        )
        OutlinedTextField(
            value = portInput.value,
            onValueChange = { portInput.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Port") },
            singleLine = true
        )
        OutlinedTextField(
            value = userInput.value,
            onValueChange = { userInput.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Kullanıcı adı") },
            singleLine = true
        )
        OutlinedTextField(
            value = passwordInput.value,
            onValueChange = { passwordInput.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Şifre") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation()
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The port is stored as the raw typed string. Number parsing happens only when
            // building a connection config.
            Button(onClick = {
                scope.launch {
                    // The snackbar is shown only after this suspend call returns. If the call
                    // throws, the coroutine fails and no confirmation appears.
                    preferences.setFtpSettings(hostInput.value, portInput.value, userInput.value, passwordInput.value)
                    snackbarHostState.showSnackbar("FTP ayarları kaydedildi.")
                }
            }) { Text("Kaydet") }
            Button(onClick = {
                scope.launch {
                    testResult.value = try {
                        // The test uses the unsaved field values. The port falls back to 21 when
                        // the text is not a plain integer: "2121" gives 2121, while "abc", "" or "
                        // 21" (toIntOrNull does not trim) give 21. getOrThrow rethrows a failed
                        // Result, so the catch below turns it into the error text.
                        ftpRepository.testConnection(FtpConnectionConfig(hostInput.value, portInput.value.toIntOrNull() ?: 21, userInput.value, passwordInput.value)).getOrThrow()
                    } catch (exception: Exception) {
                        "Bağlantı hatası: ${exception.message}"
                    }
                }
            }) { Text("Bağlantıyı test et") }
        }
        // Blank text hides the card, so an empty success string shows nothing.
        if (testResult.value.isNotBlank()) {
            ResultCard(testResult.value)
        }
    }
}

@Composable
private fun MysqlConnectionTab(
    preferences: AppPreferences,
    mysqlRepository: MysqlRepository,
    snackbarHostState: SnackbarHostState
) {
    val scope = rememberCoroutineScope()
    val host by preferences.mysqlHost.collectAsState(initial = "")
    // Same pattern as the FTP tab, with 3306 as the placeholder port and an extra database field.
    val port by preferences.mysqlPort.collectAsState(initial = "3306")
    val user by preferences.mysqlUser.collectAsState(initial = "")
    val password by preferences.mysqlPassword.collectAsState(initial = "")
    val database by preferences.mysqlDatabase.collectAsState(initial = "")

    // Each field resets to the stored value whenever its preference emits a new value, discarding
    // unsaved edits.
    val hostInput = remember(host) { mutableStateOf(host) }
    val portInput = remember(port) { mutableStateOf(port) }
    val userInput = remember(user) { mutableStateOf(user) }
    val passwordInput = remember(password) { mutableStateOf(password) }
    val databaseInput = remember(database) { mutableStateOf(database) }
    // The query text and both results are not keyed on preferences, so saving does not clear them.
    // They reset only when the tab is re-created.
    val sqlInput = remember { mutableStateOf("SHOW TABLES;") }
    val connectionResult = remember { mutableStateOf("") }
    val queryResult = remember { mutableStateOf("") }

    ConnectionForm(
        title = "MySQL Veritabanı",
        description = "SQL sorguları çalıştırın ve tabloları görüntüleyin."
    ) {
        OutlinedTextField(
            value = hostInput.value,
            onValueChange = { hostInput.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Sunucu adresi") },
            singleLine = true
        )
        OutlinedTextField(
            value = portInput.value,
            onValueChange = { portInput.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Port") },
            singleLine = true
        )
        OutlinedTextField(
            value = databaseInput.value,
            onValueChange = { databaseInput.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Veritabanı adı") },
            singleLine = true
        )
        OutlinedTextField(
            value = userInput.value,
            onValueChange = { userInput.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Kullanıcı adı") },
            singleLine = true
        )
        OutlinedTextField(
            value = passwordInput.value,
            onValueChange = { passwordInput.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Şifre") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation()
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            Button(onClick = {
                scope.launch {
                    // The argument order is host, port, user, password, database. This differs
                    // from the on-screen field order, where database comes before user.
                    preferences.setMysqlSettings(hostInput.value, portInput.value, userInput.value, passwordInput.value, databaseInput.value)
                    snackbarHostState.showSnackbar("MySQL ayarları kaydedildi.")
                }
            }) { Text("Kaydet") }
            Button(onClick = {
                scope.launch {
                    connectionResult.value = try {
                        // The port falls back to 3306 when the text does not parse as an integer,
                        // for example "" or "33o6". A failed Result is rethrown by getOrThrow and
                        // caught below as error text.
                        mysqlRepository.testConnection(MysqlConnectionConfig(hostInput.value, portInput.value.toIntOrNull() ?: 3306, userInput.value, passwordInput.value, databaseInput.value)).getOrThrow()
                    } catch (exception: Exception) {
                        "Bağlantı hatası: ${exception.message}"
                    }
                }
            }) { Text("Bağlantıyı test et") }
        }
        OutlinedTextField(
            value = sqlInput.value,
            onValueChange = { sqlInput.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("SQL sorgusu") },
            minLines = 3
        )
        // Sends the query text exactly as typed, with the current unsaved connection fields each
        // time; the action renders the columns and the first 50 rows.
        Button(onClick = MysqlConnectionTabAction(
            scope, mysqlRepository, hostInput, portInput, userInput, passwordInput, databaseInput,
            sqlInput, queryResult, snackbarHostState
        )) { Text("Sorguyu çalıştır") }
        // The connection result and the query result are separate states, so both cards can show
        // at once, the connection card first.
        if (connectionResult.value.isNotBlank()) ResultCard(connectionResult.value)
        if (queryResult.value.isNotBlank()) ResultCard(queryResult.value)
    }
}

/**
 * Wraps a tab's fields in a scrolling column with a title and a dimmed description. Callers
 * provide the fields as content.
 */
@Composable
private fun ConnectionForm(
    title: String,
    description: String,
    content: @Composable () -> Unit
) {
    // verticalScroll comes before padding, so the 16dp inset scrolls together with the content.
    // The 12dp spacing applies between every child, including the caller's fields.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(text = title, style = MaterialTheme.typography.titleLarge)
        Text(
            text = description,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
            style = MaterialTheme.typography.bodyLarge
        )
        content()
    }
}

/**
 * Shows a result or error message as plain text in a full-width card. Callers show it only for
 * non-blank text.
 */
@Composable
private fun ResultCard(text: String) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(12.dp),
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
