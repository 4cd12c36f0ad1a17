/*
 * Keeps the client-side overlay settings in one static ClientConfig, read from a pretty-printed
 * JSON file in the game config directory. The first getConfig call loads it lazily through init,
 * and save writes the current instance back to the same path. Changes made to the object returned
 * by getConfig therefore reach disk only when save is called. A missing, empty or unparseable file
 * is replaced by a newly written default config. Write errors are printed to standard error rather
 * than thrown.
 */
package net.zaldaria.lorisenergy.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public class ClientConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("lorisenergy-client.json");

    /**
     * Null until init or the first getConfig call. resetDefaults swaps in a new instance, so a
     * reference fetched earlier keeps pointing at the old object.
     */
    private static ClientConfig config;

    public static void init() {
        config = load();
    }

    /**
     * Loads on first use, so callers never get null even if init was never run.
     */
    public static ClientConfig getConfig() {
        if (config == null) {
            init();
        }
        return config;
    }

    public static void save() {
        try {
            // Creates the config directory first so writeString does not fail when the directory
            // is missing; getParent is null only for a bare file name.
            if (CONFIG_PATH.getParent() != null) {
                Files.createDirectories(CONFIG_PATH.getParent());
            }
            // Goes through getConfig, so calling save before any load first reads or generates the
            // file and then rewrites it.
            String json = GSON.toJson(getConfig());
            Files.writeString(CONFIG_PATH, json);
        } catch (IOException e) {
            System.err.println("[LorisEnergy] Failed to save client config: " + e.getMessage());
        }
    }

    /**
     * Replaces the instance rather than changing it in place, then writes the defaults to disk
     * straight away.
     */
    public static void resetDefaults() {
        config = new ClientConfig();
        save();
    }

    private static ClientConfig load() {
        if (Files.exists(CONFIG_PATH)) {
            try {
                String json = Files.readString(CONFIG_PATH);
                // Gson builds the object through ClientConfig's no-argument constructor, so keys
                // missing from the file keep their field defaults. An empty file yields null,
                // which falls through to the default path below.
                ClientConfig loaded = GSON.fromJson(json, ClientConfig.class);
                if (loaded != null) {
                    return loaded;
                }
            } catch (Exception e) {
                System.err.println("[LorisEnergy] Failed to parse client config, generating defaults: " + e.getMessage());
            }
        }
        ClientConfig newConfig = new ClientConfig();
        // Try saving immediately so defaults are generated
        try {
            if (CONFIG_PATH.getParent() != null) {
                Files.createDirectories(CONFIG_PATH.getParent());
            }
            Files.writeString(CONFIG_PATH, GSON.toJson(newConfig));
        } catch (IOException ignored) {}
        return newConfig;
    }

    /**
     * Plain mutable settings holder whose public field names become the JSON keys.
     */
    public static class ClientConfig {
        public boolean showOverlay = true;
        public OverlayPosition overlayPosition = OverlayPosition.ABOVE_FOOD;
        public FillDirection overlayDirection = FillDirection.RIGHT_TO_LEFT;
        public EnergyOrientation energyOrientation = EnergyOrientation.HORIZONTAL;
        public double overlayScale = 1.0;
        public int overlayXOffset = 0;
        public int overlayYOffset = 0;
        public int customX = 10;
        public int customY = 10;
        public boolean waterOffsetEnabled = true;
        public int waterOffsetAmount = 10;
        public boolean lowEnergyBlink = true;
        public int iconsPerRow = 10;
        public int rowSpacing = 10;
        public RowGrowth rowGrowth = RowGrowth.UPWARDS;
        public RowAlignment rowAlignment = RowAlignment.LEFT;

        /**
         * Copies field by field; enum values are shared, which is harmless because enums are
         * immutable. Any field added to the class must also be added here and in setFrom.
         */
        public ClientConfig copy() {
            ClientConfig c = new ClientConfig();
            c.showOverlay = this.showOverlay;
            c.overlayPosition = this.overlayPosition;
            c.overlayDirection = this.overlayDirection;
            c.energyOrientation = this.energyOrientation;
            c.overlayScale = this.overlayScale;
            c.overlayXOffset = this.overlayXOffset;
            c.overlayYOffset = this.overlayYOffset;
            c.customX = this.customX;
            c.customY = this.customY;
            c.waterOffsetEnabled = this.waterOffsetEnabled;
            c.waterOffsetAmount = this.waterOffsetAmount;
            c.lowEnergyBlink = this.lowEnergyBlink;
            c.iconsPerRow = this.iconsPerRow;
            c.rowSpacing = this.rowSpacing;
            c.rowGrowth = this.rowGrowth;
            c.rowAlignment = this.rowAlignment;
            return c;
        }

        /**
         * Overwrites this instance in place, so every holder of the reference sees the new values,
         * unlike resetDefaults, which swaps the object.
         */
        public void setFrom(ClientConfig other) {
            this.showOverlay = other.showOverlay;
            this.overlayPosition = other.overlayPosition;
            this.overlayDirection = other.overlayDirection;
            this.energyOrientation = other.energyOrientation;
            this.overlayScale = other.overlayScale;
            this.overlayXOffset = other.overlayXOffset;
            this.overlayYOffset = other.overlayYOffset;
            this.customX = other.customX;
            this.customY = other.customY;
            this.waterOffsetEnabled = other.waterOffsetEnabled;
            this.waterOffsetAmount = other.waterOffsetAmount;
            this.lowEnergyBlink = other.lowEnergyBlink;
            this.iconsPerRow = other.iconsPerRow;
            this.rowSpacing = other.rowSpacing;
            this.rowGrowth = other.rowGrowth;
            this.rowAlignment = other.rowAlignment;
        }
    }

    public enum OverlayPosition {
        ABOVE_FOOD,
        ABOVE_HEALTH,
        ABOVE_HOTBAR,
        TOP_LEFT,
        TOP_CENTER,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        CUSTOM;

        public boolean isCustom() {
            return this == CUSTOM;
        }
    }

    public enum FillDirection {
        RIGHT_TO_LEFT,
        LEFT_TO_RIGHT
    }

    public enum EnergyOrientation {
        HORIZONTAL,
        VERTICAL_UP,
        VERTICAL_DOWN;

        public boolean isHorizontal() {
            return this == HORIZONTAL;
        }

        /**
         * True for both VERTICAL_UP and VERTICAL_DOWN.
         */
        public boolean isVertical() {
            return !isHorizontal();
        }
    }

    public enum RowGrowth {
        UPWARDS,
        DOWNWARDS
    }

    public enum RowAlignment {
        LEFT,
        CENTER,
        RIGHT
    }
}
