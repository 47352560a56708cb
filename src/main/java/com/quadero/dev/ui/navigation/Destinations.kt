/*
 * Collects all five destinations into one list in a fixed order.
 */
package com.quadero.dev.ui.navigation

val bottomDestinations = listOf(
    AppCodeDestination.Editor,
    AppCodeDestination.Files,
    AppCodeDestination.Ai,
    AppCodeDestination.Connections,
    AppCodeDestination.Settings,
)
