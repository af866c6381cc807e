/*
 * Runs config against a file named "example" at version 2 with LampSettings defaults and a
 * migration, then loads, saves brightness 15 and loads again.
 */
package dev.welrotro.konfig

import dev.welrotro.konfig.config.config
import dev.welrotro.konfig.config.loadConfig
import dev.welrotro.konfig.config.saveConfig
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
data class LampSettings(val brightness: Int = 10, val enabled: Boolean = true)

fun main() {
    // Version 1 of the file named the brightness "light".
    config("example", 2, LampSettings()) { old, _ ->
        LampSettings(brightness = old.jsonObject["light"]?.jsonPrimitive?.int ?: 10)
    }
    println("Loaded: ${loadConfig<LampSettings>()}")
    saveConfig(LampSettings(brightness = 15))
    println("Saved, then loaded: ${loadConfig<LampSettings>()}")
}
