// Stand-in for Fabric Loader, the mod loader that hosts this library in the game; not shipped in the jar.
// It serves only what Config.kt calls: the config folder, `config` under the working directory.
package net.fabricmc.loader.api

import java.nio.file.Path
import kotlin.io.path.createDirectories

object FabricLoader {
    fun getInstance() = this

    val configDir: Path = Path.of("config").createDirectories()
}
