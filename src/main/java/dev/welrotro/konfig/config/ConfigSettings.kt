/*
 * Holds the file name, current version and untyped migration callback that config stores for
 * loadConfig and saveConfig.
 */
package dev.welrotro.konfig.config

import dev.welrotro.konfig.internal.InternalKonfigApi
import kotlinx.serialization.json.JsonElement

@InternalKonfigApi
data class ConfigSettings(val name: String, val currentVersion: Int, val migration: (JsonElement, Int?) -> Any?)
