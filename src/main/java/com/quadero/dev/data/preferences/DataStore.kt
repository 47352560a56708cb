package com.quadero.dev.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** Uygulama ayarlarının tek DataStore'u. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "appcode_settings")
