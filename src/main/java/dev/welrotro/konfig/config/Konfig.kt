/*
 * Wraps a config value with the version number saved beside it in the JSON file.
 */
package dev.welrotro.konfig.config

import dev.welrotro.konfig.internal.InternalKonfigApi
import kotlinx.serialization.Serializable

@Serializable
@InternalKonfigApi
data class Konfig<T>(val version: Int, val config: T)
