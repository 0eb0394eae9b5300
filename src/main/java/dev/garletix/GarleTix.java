/*
 * Declares the mod entry point, whose id comes from MODID, and logs one line when NeoForge
 * constructs it; the constructor receives the mod event bus and container but registers nothing on
 * them.
 */
package dev.garletix;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

/** Ore Tuner entry point. */
@Mod(GarleTix.MODID)
public final class GarleTix {
    public static final String MODID = "garletix";
    public static final Logger LOGGER = LogUtils.getLogger();

    public GarleTix(IEventBus modEventBus, ModContainer modContainer) {
        LOGGER.info("[Ore Tuner] Loaded. Per-ore world-gen controls are available on the world creation screen.");
    }
}
