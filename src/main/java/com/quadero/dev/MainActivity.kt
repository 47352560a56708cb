/*
 * Builds the app's only Compose screen from the AppPreferences instance held by AppCodeApp. That
 * same instance goes to the theme, the auth gate and the root UI, so all three read one set of
 * settings. AuthGate receives AppCodeAppRoot as its content lambda.
 */
package com.quadero.dev

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.quadero.dev.data.preferences.AppPreferences
import com.quadero.dev.ui.AppCodeAppRoot
import com.quadero.dev.ui.AuthGate
import com.quadero.dev.ui.theme.AppCodeTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // The cast throws ClassCastException if the running application object is not an
        // AppCodeApp.
        val preferences: AppPreferences = (application as AppCodeApp).preferences

        setContent {
            AppCodeTheme(preferences = preferences) {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    AuthGate(preferences = preferences) {
                        AppCodeAppRoot(preferences = preferences)
                    }
                }
            }
        }
    }
}
