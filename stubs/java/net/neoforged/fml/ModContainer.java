// Stand-in for NeoForge's ModContainer: what the loader hands each mod beside its event bus.
package net.neoforged.fml;

public class ModContainer {
}
