/*
 * Shared layout for the sign-in and sign-up screens. AuthForm stacks the fixed app name, the
 * screen title and the caller's fields and buttons, then the error text, in a column that scrolls.
 * The scrolling lets long forms fit on a small screen. AuthField shows a MutableState's text but
 * leaves every write to the caller's onChange.
 */
package com.quadero.dev.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

/** Giriş ve kayıt ekranlarının ortak iskeleti: başlık, alanlar ve hata metni. */
@Composable
internal fun AuthForm(title: String, errorState: MutableState<String?>, content: @Composable () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("AppCode", style = MaterialTheme.typography.headlineMedium, color = MaterialTheme.colorScheme.primary)
        Text(title, style = MaterialTheme.typography.titleLarge)
        content()
        // The error line exists only while errorState holds a string; setting it back to null
        // removes it.
        errorState.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}

/** Tek satırlık form alanı; isPassword ise yazılan gizlenir. */
@Composable
internal fun AuthField(label: String, state: MutableState<String>, onChange: (String) -> Unit, isPassword: Boolean = false) {
    // The field displays state.value but never writes it; an onChange that does not update state
    // would make typing have no visible effect.
    OutlinedTextField(
        value = state.value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else androidx.compose.ui.text.input.VisualTransformation.None
    )
}
