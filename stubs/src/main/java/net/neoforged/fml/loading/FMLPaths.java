package net.neoforged.fml.loading;

import java.nio.file.Path;

/**
 * Stand-in for FML's well-known folders. The host sets the game directory before any mod loads.
 */
public enum FMLPaths {
    CONFIGDIR;

    private static Path gameDir = Path.of("run");

    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
    }

    public Path get() {
        return gameDir.resolve("config");
    }
}
