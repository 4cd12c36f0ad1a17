package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/**
 * Stand-in for FML's environment: the side the host started.
 */
public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
