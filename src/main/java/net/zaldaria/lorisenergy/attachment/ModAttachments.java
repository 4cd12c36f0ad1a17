/*
 * Declares the attachment type that stores an EnergyData on each holder, registered through a
 * deferred register under the mod id.
 */
package net.zaldaria.lorisenergy.attachment;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.zaldaria.lorisenergy.LorisEnergy;

public class ModAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, LorisEnergy.MODID);

    /**
     * Built as serializable so EnergyData's NBT methods persist it, and copyOnDeath carries the
     * data over to the player after respawn.
     */
    public static final Supplier<AttachmentType<EnergyData>> ENERGY_DATA =
            ATTACHMENT_TYPES.register(
                    "energy_data",
                    () -> AttachmentType.serializable(EnergyData::new)
                            .copyOnDeath()
                            .build()
            );
}
