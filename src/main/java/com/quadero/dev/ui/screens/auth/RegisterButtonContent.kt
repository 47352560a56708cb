/*
 * Shows a progress spinner in the register button while the shared loading state is true, and a
 * text label otherwise.
 */
package com.quadero.dev.ui.screens.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class RegisterButtonContent(private val loading: MutableState<Boolean>) {
    @Composable
    operator fun RowScope.invoke() {
        // Reading loading.value here makes this content recompose whenever the submit action
        // toggles the state.
        if (loading.value)
            CircularProgressIndicator()
        else
            Text("Kayıt Ol")
    }
}
