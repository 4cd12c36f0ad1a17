package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

/**
 * Stand-in for NeoForge's registration event, posted on the mod bus first; deferred registers fill
 * their registries in it.
 */
public class RegisterEvent extends Event {
}
