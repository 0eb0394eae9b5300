package dev.garletix.client;

/**
 * Implemented by a parent screen that can take over the ore overrides when the
 * ore settings screen closes. Returns {@code true} if it handles the screen
 * change itself; otherwise the caller returns to the parent screen.
 */
public interface GarleTixHook {
    /**
     * Called on Done, Cancel and Escape. Returning true means the implementer has already changed
     * the screen.
     */
    boolean garletix$applyOreOverrides();
}
