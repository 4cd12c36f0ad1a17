/*
 * Checks the common TOML config in four ways. The written file holds its sections and defaults,
 * and loaded values outside their ranges are held to limits. resetDefaults restores both memory
 * and file, and the getters give defaults when no config has been loaded.
 */
package net.zaldaria.lorisenergy.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import net.zaldaria.lorisenergy.Game;

class ModConfigTest {
    @Test
    void fileHoldsTheDefaultsValuesAreHeldToRangesAndResetRestoresAndWrites() throws Exception {
        Game.start();
        Path file = Game.DIR.resolve("config/lorisenergy-common.toml");
        String text = Files.readString(file);
        for (String expected : new String[]{"[stamina]", "[regeneration]", "[exhaustion]", "maxEnergy = 20.0",
                "regenDelay = 20", "affectMovement = true"}) {
            assertTrue(text.contains(expected), expected);
        }

        // Writing 999 and -5 into the file and reloading must yield the limits 300 and 0, not the
        // raw values.
        Files.writeString(file, text.replace("maxEnergy = 20.0", "maxEnergy = 999.0").replace("regenDelay = 20", "regenDelay = -5"));
        ModConfig.COMMON_SPEC.load(file);
        assertEquals(300f, ModConfig.getMaxEnergy());
        assertEquals(0, ModConfig.getRegenDelay());

        // Two values are changed so resetDefaults has something to restore, checked in memory and
        // in the rewritten file.
        ModConfig.SPRINT_EXHAUSTION.set(0.5);
        ModConfig.AFFECT_MOVEMENT.set(false);
        ModConfig.resetDefaults();
        assertEquals(20f, ModConfig.getMaxEnergy());
        assertEquals(20, ModConfig.getRegenDelay());
        assertEquals(0.05f, ModConfig.getSprintExhaustion());
        assertTrue(ModConfig.affectMovement());
        assertTrue(Files.readString(file).contains("maxEnergy = 20.0"));
    }

    @Test
    void gettersFallBackToTheDefaultsBeforeTheConfigIsLoaded() throws Exception {
        // Loading ModConfig again through a separate class loader gives a copy whose spec was
        // never loaded, so each getter must return its default, and resetDefaults and save must
        // run without throwing.
        try (URLClassLoader loader = Game.isolatedLoader(new ArrayList<>())) {
            Class<?> config = loader.loadClass(ModConfig.class.getName());
            assertEquals(20f, config.getMethod("getMaxEnergy").invoke(null));
            assertEquals(0.07f, config.getMethod("getJumpExhaustion").invoke(null));
            assertEquals(100, config.getMethod("getMaxAccelerationTime").invoke(null));
            assertEquals(true, config.getMethod("blockJumpWhenExhausted").invoke(null));
            assertEquals(10f, config.getMethod("getExhaustionRecoveryThreshold").invoke(null));
            config.getMethod("resetDefaults").invoke(null);
            config.getMethod("save").invoke(null);
        }
    }
}
