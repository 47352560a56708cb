/*
 * Renders a form that edits AI connection settings held in four MutableState values owned by the
 * caller, and saves them only when the button is pressed. The provider radio rows write
 * providerId, and every recomposition reads it to decide which fields appear: a server address for
 * Ollama, an API key when the provider needs one, and a model field every time. The save button
 * launches a coroutine in the caller's scope that writes all four values to AppPreferences and
 * then shows a short snackbar.
 */
package com.quadero.dev.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

import com.quadero.dev.data.ai.AiProvider
import com.quadero.dev.data.preferences.AppPreferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Provider selection followed by the connection fields of the selected provider.
@Composable
internal fun SettingsFormContent(
    providerId: MutableState<String>,
    apiKey: MutableState<String>,
    baseUrl: MutableState<String>,
    modelId: MutableState<String>,
    scope: CoroutineScope,
    preferences: AppPreferences,
    snackbarHostState: SnackbarHostState
) {
    // One radio row is emitted per enum entry, in declaration order. A row counts as selected only
    // when its id exactly equals providerId.
    AiProvider.entries.forEach { provider ->
        val selected = providerId.value == provider.id

        // The whole row is the click target. Clicking it replaces providerId, which recomposes the
        // form and swaps the provider-specific fields below.
        Row(
            modifier = Modifier.fillMaxWidth()
                .selectable(
                    selected = selected,
                    onClick = {
                        providerId.value = provider.id
                    },
                    role = Role.RadioButton
                )
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // onClick is null so the radio button takes no clicks of its own and the row's
            // selectable handles them. It only shows the state.
            RadioButton(
                selected = selected,
                onClick = null
            )
            Column(
                modifier = Modifier.padding(start = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = provider.displayName)
                // A hint line appears under the provider name only for providers whose needsApiKey
                // is true.
                if (provider.needsApiKey) {
                    Text(
                        text = "API anahtarı gerekli",
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                    )
                }
            }
        }
    }
    // The server address field is tied to the Ollama id alone. For any other provider baseUrl
    // stays hidden but keeps whatever value it last had.
    if (providerId.value == AiProvider.OLLAMA.id) {
        OutlinedTextField(
            value = baseUrl.value,
            onValueChange = { baseUrl.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(text = "Sunucu adresi") },
            placeholder = { Text(text = "http://10.0.2.2:11434") }
        )
        Text(
            text = "Emülatörde bilgisayarınızdaki Ollama için 10.0.2.2 kullanın. Gerçek cihazda bilgisayar IP adresinizi girin.",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
        )
    }
    // Visibility follows the provider resolved from the stored id, not the radio entries. The key
    // is masked as it is typed, but the state holds it as plain text.
    if (AiProvider.fromId(providerId.value).needsApiKey) {
        OutlinedTextField(
            value = apiKey.value,
            onValueChange = { apiKey.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(text = "API anahtarı") },
            visualTransformation = PasswordVisualTransformation()
        )
    }
    // The placeholder shows the selected provider's default model only while the field is empty.
    // It is never written into modelId, so an empty field is saved as an empty string.
    OutlinedTextField(
        value = modelId.value,
        onValueChange = { modelId.value = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(text = "Model") },
        placeholder = { Text(text = AiProvider.fromId(providerId.value).defaultModel) }
    )
    // All four values are saved whichever provider is chosen, including ones in hidden fields. The
    // coroutine belongs to the caller's scope, so it is cancelled with that scope.
    Button(onClick = {
        scope.launch {
            preferences.setAiSettings(
                provider = providerId.value,
                apiKey = apiKey.value,
                baseUrl = baseUrl.value,
                model = modelId.value
            )
            // This runs only after setAiSettings returns normally. If that call throws, the
            // snackbar is skipped.
            snackbarHostState.showSnackbar(
                message = "Ayarlar kaydedildi",
                actionLabel = null,
                withDismissAction = false,
                duration = SnackbarDuration.Short
            )
        }
    }, content = { Text(text = "Kaydet") })
    // The card holds only a fixed title and reads no state.
    Card(
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
        content = {
            Text(
                text = "Bilgi",
                modifier = Modifier.padding(16.dp)
            )
        }
    )
}
