/*
 * Checks three things: the client config survives a save and init round trip, an unreadable or
 * deleted file is rewritten with defaults on init, and resetDefaults restores and saves.
 */
package net.zaldaria.lorisenergy.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import net.zaldaria.lorisenergy.Game;

class ClientConfigManagerTest {
    @Test
    void fileIsReadBackAndRewrittenWithDefaultsWhenMissingOrUnreadableAndResetRestores() throws Exception {
        Game.start();
        Path file = Game.DIR.resolve("config/lorisenergy-client.json");
        ClientConfigManager.getConfig().iconsPerRow = 4;
        ClientConfigManager.save();
        ClientConfigManager.init();
        assertEquals(4, ClientConfigManager.getConfig().iconsPerRow);

        // Text that is not JSON makes init fall back to the defaults, iconsPerRow 10, and write
        // them back.
        Files.writeString(file, "{not json");
        ClientConfigManager.init();
        assertEquals(10, ClientConfigManager.getConfig().iconsPerRow);
        assertTrue(Files.readString(file).contains("\"iconsPerRow\": 10"));

        Files.delete(file);
        ClientConfigManager.init();
        assertTrue(Files.exists(file));

        ClientConfigManager.getConfig().rowSpacing = 20;
        ClientConfigManager.save();
        // rowSpacing 20 was saved first, so the file shows 10 only if resetDefaults also saves.
        ClientConfigManager.resetDefaults();
        assertEquals(10, ClientConfigManager.getConfig().rowSpacing);
        assertTrue(Files.readString(file).contains("\"rowSpacing\": 10"));
    }
}
