/*
 * Tests config files in the loader's config folder, each holding a "version" and a "config"
 * object. Every test first calls register to set up the config and its file, then checks what
 * loadConfig returns, the file afterwards, and what the migration received.
 */
package dev.welrotro.konfig.config

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlin.io.path.deleteIfExists
import kotlin.io.path.exists
import kotlin.io.path.readText
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import net.fabricmc.loader.api.FabricLoader

@Serializable
data class Settings(val value: Int = 1)

class ConfigTest {
    /**
     * Each call of the migration lambda adds its (element, version) arguments here, so tests can
     * check what was migrated or that nothing was.
     */
    private val handed = mutableListOf<Pair<JsonElement, Int?>>()

    /**
     * Calls config at version 2 with a logging migration returning Settings(7), then deletes the
     * file and writes text if given, so loading starts from known contents.
     */
    private fun register(name: String, text: String? = null) = FabricLoader.getInstance().configDir.resolve("$name.json").also {
        config(name, 2, Settings()) { element, version -> handed += element to version; Settings(7) }
        it.deleteIfExists()
        text?.let(it::writeText)
    }

    /**
     * Comparing parsed elements ignores whitespace and key order in the file.
     */
    private fun parse(text: String) = json.parseToJsonElement(text)

    @Test
    fun firstLoadCreatesTheFileWithTheDefaults() {
        val path = register("first")
        assertEquals(Settings(), loadConfig<Settings>())
        assertEquals(parse("""{"version": 2, "config": {"value": 1}}"""), parse(path.readText()))
    }

    @Test
    fun savedValueIsLoaded() {
        register("saved")
        saveConfig(Settings(5))
        assertEquals(Settings(5), loadConfig<Settings>())
    }

    @Test
    fun olderFilesAreMigratedAndSaved() {
        val unversioned = register("unversioned", """{"old": 3}""")
        assertEquals(Settings(7), loadConfig<Settings>())
        val older = register("older", """{"version": 1, "config": {"value": 4}}""")
        assertEquals(Settings(7), loadConfig<Settings>())
        // The unversioned file passes its whole object with a null version; the older one passes
        // only its "config" value with version 1.
        assertEquals(listOf(parse("""{"old": 3}""") to null, parse("""{"value": 4}""") to 1), handed)
        for (path in listOf(unversioned, older)) {
            assertEquals(parse("""{"version": 2, "config": {"value": 7}}"""), parse(path.readText()))
        }
    }

    @Test
    fun undecodableCurrentFileIsReset() {
        // "x" cannot decode as Int, so defaults are expected and written back without calling the
        // migration.
        val path = register("reset", """{"version": 2, "config": {"value": "x"}}""")
        assertEquals(Settings(), loadConfig<Settings>())
        assertEquals(parse("""{"version": 2, "config": {"value": 1}}"""), parse(path.readText()))
        assertEquals(emptyList(), handed)
    }

    @Test
    fun errors() {
        val path = register("none")
        // With configSettings cleared, loading is expected to yield null and write no file.
        configSettings = null
        assertNull(loadConfig<Settings>())
        assertFalse(path.exists())
        // A top-level array instead of an object is expected to load as the defaults.
        register("array", "[1]")
        assertEquals(Settings(), loadConfig<Settings>())
    }
}
