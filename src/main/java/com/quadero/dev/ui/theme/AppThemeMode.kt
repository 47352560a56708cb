package com.quadero.dev.ui.theme

/**
 * The stored theme choice; AppPreferences keeps it as "light", "dark", "system" or "amoled".
 */
enum class AppThemeMode { LIGHT, DARK, SYSTEM, AMOLED }
