package net.minecraft.world.level;

/**
 * Stand-in for Minecraft's level (world): here only which side it lives on.
 */
public class Level {
    private final boolean clientSide;

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }
}
