package dev.welrotro.konfig.config

import dev.welrotro.konfig.internal.InternalKonfigApi
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlin.io.path.createFile
import kotlin.io.path.notExists
import kotlin.io.path.readText
import kotlin.io.path.writeText
import net.fabricmc.loader.api.FabricLoader

/**
 * Holds one registration only; each call to config replaces the previous one, so every load and
 * save uses the most recent name.
 */
@InternalKonfigApi
var configSettings: ConfigSettings? = null

@InternalKonfigApi
var defaultInstance: Any? = null

@InternalKonfigApi
val json = Json {
    prettyPrint = true
    encodeDefaults = true
}

/**
 * Registers a configuration manager with the given [name] and [currentVersion].
 *
 * The [migration] function is used when loading older configuration versions.
 * The returned value must match the current config type.
 */
fun <T> config(name: String, currentVersion: Int, defaultConfig: T, migration: (JsonElement, Int?) -> T) {
    configSettings = ConfigSettings(name, currentVersion, migration)
    defaultInstance = defaultConfig
}

/**
 * Loads the configuration from the file specified in the [config] method.
 * If the file does not exist, it will be created with default values.
 * If the file cannot be decoded, it is migrated or reset to the default values and saved again.
 */
inline fun <reified T> loadConfig(): T? {
    // Without a prior call to config nothing is read or created and the result is null.
    val configSettings = configSettings ?: return null
    val path = FabricLoader.getInstance().configDir.resolve("${configSettings.name}.json")
    if (!path.notExists()) {
        val jsonString = path.readText()
        try {
            val konfig = json.decodeFromString<Konfig<T>>(jsonString)
            // An older version goes through migration below even when it still decodes.
            check(konfig.version >= configSettings.currentVersion)
            return konfig.config
        } catch (throwable: Throwable) {
            // Text that is not a JSON object is overwritten with the defaults.
            val jsonElement = runCatching { json.parseToJsonElement(jsonString).jsonObject }.getOrElse {
                saveConfig(defaultInstance as T)
                return defaultInstance as T
            }
            val version = jsonElement["version"]?.jsonPrimitive?.content?.toIntOrNull()
            // A missing or non-numeric version counts as old and goes through migration.
            val requiresMigration = version == null || version != configSettings.currentVersion
            if (requiresMigration) {
                // Unversioned files hand the whole document to migration; versioned ones hand only
                // the "config" field.
                val migratedConfig = configSettings.migration(if (version == null) jsonElement else jsonElement["config"] ?: jsonElement, version) as? T ?: defaultInstance as T
                saveConfig(migratedConfig)
                return migratedConfig
            }
            // Same version but undecodable content is overwritten with the defaults.
            saveConfig(defaultInstance as T)
            return defaultInstance as T
        }
    }
    path.createFile()
    saveConfig(defaultInstance as T)
    return defaultInstance as T
}

/**
 * Updates and saves the configuration file with the given [config].
 */
inline fun <reified T> saveConfig(config: T) {
    val configSettings = configSettings ?: return
    val path = FabricLoader.getInstance().configDir.resolve("${configSettings.name}.json")
    // Written as {"version": currentVersion, "config": ...}.
    path.writeText(
        json.encodeToString(
            Konfig(configSettings.currentVersion, config)
        )
    )
}
