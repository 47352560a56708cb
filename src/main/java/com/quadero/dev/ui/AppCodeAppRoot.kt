/*
 * Builds the signed-in app shell: a Scaffold whose bottom bar sets a saved route string and whose
 * body shows the screen for that route. Because the editor session lives here rather than in
 * EditorScreen, the open buffer survives switching to other tabs. FilesScreen hands an opened file
 * back through a callback that loads it into the session and switches to the editor. Other screens
 * only receive the shared objects they need.
 */
package com.quadero.dev.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.quadero.dev.data.ai.AiRepository
import com.quadero.dev.data.ftp.FtpRepository
import com.quadero.dev.data.local.LocalFileRepository
import com.quadero.dev.data.mysql.MysqlRepository
import com.quadero.dev.data.preferences.AppPreferences
import com.quadero.dev.ui.navigation.AppCodeDestination
import com.quadero.dev.ui.navigation.bottomDestinations
import com.quadero.dev.ui.screens.ai.AiAssistantScreen
import com.quadero.dev.ui.screens.connections.ConnectionsScreen
import com.quadero.dev.ui.screens.editor.EditorScreen
import com.quadero.dev.ui.screens.files.FilesScreen
import com.quadero.dev.ui.screens.settings.SettingsScreen
import com.quadero.dev.ui.state.EditorSessionState

/**
 * The logged-in app: a bottom bar over bottomDestinations and the screen of the chosen one. The
 * editor session and the repositories are created once and shared by the screens.
 */
@Composable
fun AppCodeAppRoot(preferences: AppPreferences) {
    // The application context is passed on, so LocalFileRepository gets no reference to the
    // activity from this call.
    val context = LocalContext.current.applicationContext
    // remember keeps these objects across recompositions but not across configuration changes,
    // unlike the route below, which is saved.
    val session = remember { EditorSessionState() }
    val localFiles = remember { LocalFileRepository(context) }
    val ftpRepository = remember { FtpRepository() }
    val mysqlRepository = remember { MysqlRepository() }
    val aiRepository = remember { AiRepository() }
    // Held as a String so rememberSaveable can keep it in saved instance state; the app starts on
    // the editor.
    var route by rememberSaveable { mutableStateOf(AppCodeDestination.Editor.route) }

    Scaffold(
        bottomBar = {
            NavigationBar {
                // An item is highlighted when its route equals the current one; tapping only
                // changes route, and the when below then recomposes to the new screen.
                bottomDestinations.forEach { destination ->
                    NavigationBarItem(
                        selected = route == destination.route,
                        onClick = { route = destination.route },
                        icon = { Icon(destination.icon, contentDescription = destination.title) },
                        label = { Text(destination.title) }
                    )
                }
            }
        }
    ) { padding ->
        val modifier = Modifier.padding(padding).fillMaxSize()
        // Each branch replaces the previous screen, so a screen's own remembered state is dropped
        // when another tab is chosen; a route matching no branch shows an empty body.
        when (route) {
            AppCodeDestination.Editor.route ->
                EditorScreen(modifier, session, localFiles, preferences, aiRepository, ftpRepository)
            AppCodeDestination.Files.route ->
                FilesScreen(modifier, localFiles, ftpRepository, preferences) { path, content, source ->
                    session.openFile(path, content, source)
                    // The route changes after the session is loaded, so the editor appears already
                    // showing the opened file.
                    route = AppCodeDestination.Editor.route
                }
            AppCodeDestination.Ai.route -> AiAssistantScreen(modifier, session, preferences, aiRepository)
            AppCodeDestination.Connections.route -> ConnectionsScreen(modifier, preferences, ftpRepository, mysqlRepository)
            AppCodeDestination.Settings.route -> SettingsScreen(modifier, preferences)
        }
    }
}
