// Stand-in for NeoForge's RegisterEvent (the mod-bus registration event), for running the mod without the game.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

/**
 * Posted once on the mod bus by the host. Each attached DeferredRegister creates its entries on it and puts them
 * into its registry; block registers listen first and item registers next, so block items find their blocks.
 */
public class RegisterEvent extends Event {
    private int registered;

    void countRegistered() {
        registered++;
    }
}
