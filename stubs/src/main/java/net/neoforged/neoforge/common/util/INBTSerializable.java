package net.neoforged.neoforge.common.util;

import net.minecraft.core.HolderLookup;

/**
 * Stand-in for NeoForge's interface of data saved as a tag.
 */
public interface INBTSerializable<T> {
    T serializeNBT(HolderLookup.Provider provider);

    void deserializeNBT(HolderLookup.Provider provider, T tag);
}
