/*
 * Chooses what the login button shows from a shared loading flag: either a spinner or the label.
 */
package com.quadero.dev.ui.screens.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Giriş butonu içeriği — loading iken spinner. */
@Composable
internal fun RowScope.LoginButtonContent(
    loadingState: MutableState<Boolean>,
) {
    // Reading value here makes the button recompose whenever the flag flips.
    if (loadingState.value) {
        CircularProgressIndicator()
    } else {
        Text("Giriş Yap")
    }
}
