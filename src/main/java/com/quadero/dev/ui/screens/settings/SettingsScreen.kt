/*
 * Settings screen mixing two ways of reading preferences. The AI fields are local states filled
 * once from preferences, then handed to SettingsFormContent with the scope, preferences and
 * snackbar host. The theme choice and the account line instead collect preference flows. A theme
 * change written through setThemeMode therefore shows as soon as the flow emits. Sign-out only
 * calls clearAuthSession; this screen performs no navigation itself.
 */
package com.quadero.dev.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.quadero.dev.data.preferences.AppPreferences
import com.quadero.dev.ui.theme.AppThemeMode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Every AppThemeMode entry needs a label here, since getValue below throws for a missing key.
 */
private val themeLabels = mapOf(
    AppThemeMode.LIGHT to "Açık",
    AppThemeMode.DARK to "Koyu",
    AppThemeMode.SYSTEM to "Sistem",
    AppThemeMode.AMOLED to "AMOLED"
)

/** AI sağlayıcısı, tema ve hesap ayarları. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(modifier: Modifier = Modifier, preferences: AppPreferences) {
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // These start empty and are filled by the effect below, so the first frame shows blank fields.
    val providerId = remember { mutableStateOf("") }
    val apiKey = remember { mutableStateOf("") }
    val baseUrl = remember { mutableStateOf("") }
    val modelId = remember { mutableStateOf("") }
    // The form starts from the stored AI settings, read once.
    LaunchedEffect(Unit) {
        providerId.value = preferences.aiProvider.first()
        apiKey.value = preferences.aiApiKey.first()
        baseUrl.value = preferences.aiBaseUrl.first()
        modelId.value = preferences.aiModel.first()
    }
    // Shows SYSTEM until the stored value arrives, then follows every change.
    val themeMode by preferences.themeMode.collectAsState(initial = AppThemeMode.SYSTEM)
    val username by preferences.authUsername.collectAsState(initial = "")
    val email by preferences.authEmail.collectAsState(initial = "")

    Scaffold(
        modifier = modifier,
        topBar = { TopAppBar(title = { Text("Ayarlar") }) },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text("AI Sağlayıcı", style = MaterialTheme.typography.titleMedium)
            SettingsFormContent(providerId, apiKey, baseUrl, modelId, scope, preferences, snackbarHostState)

            Text("Tema", style = MaterialTheme.typography.titleMedium)
            // entries lists the modes in declaration order, giving one radio row per mode.
            AppThemeMode.entries.forEach { mode ->
                Row(
                    modifier = Modifier.fillMaxWidth().selectable(
                        selected = themeMode == mode,
                        onClick = { scope.launch { preferences.setThemeMode(mode) } },
                        role = Role.RadioButton
                    ).padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(selected = themeMode == mode, onClick = null)
                    Text(themeLabels.getValue(mode), modifier = Modifier.padding(start = 8.dp))
                }
            }

            Text("Hesap", style = MaterialTheme.typography.titleMedium)
            // Before the flows emit, both values are empty and the line shows only the middle dot.
            Text("$username · $email")
            Button(onClick = { scope.launch { preferences.clearAuthSession() } }) { Text("Çıkış Yap") }
        }
    }
}
