package dev.garletix.core;

/**
 * Per-ore override model. Empty/{@link #isDefault()} means "vanilla" — we skip
 * writing any datapack entry for that ore.
 *
 * <p>Negative multipliers aren't meaningful and get clamped. Values above
 * {@link #MAX_MULT} get clamped as well; NaN becomes 1.
 */
public record OreSetting(
    float sizeMultiplier,
    float countMultiplier,
    boolean heightOverridden,
    int minY,
    int maxY,
    boolean enabled) {

  /**
   * DEFAULT satisfies isDefault(), so storing it removes an override.
   */
  public static final OreSetting DEFAULT = new OreSetting(1f, 1f, false, 0, 0, true);

  public static final float MIN_MULT = 0f;
  public static final float MAX_MULT = 5f;

  /**
   * NaN becomes 1 and other values are clamped to 0..5. Heights are swapped but never clamped,
   * e.g. (64, -16) becomes (-16, 64).
   */
  public OreSetting {
    // Record canonical constructor — clamp multipliers + swap inverted heights.
    sizeMultiplier = clampMult(sizeMultiplier);
    countMultiplier = clampMult(countMultiplier);
    if (minY > maxY) {
      int t = minY;
      minY = maxY;
      maxY = t;
    }
  }

  /**
   * minY and maxY are ignored here when heightOverridden is false.
   */
  public boolean isDefault() {
    return enabled
        && !heightOverridden
        && approxOne(sizeMultiplier)
        && approxOne(countMultiplier);
  }

  public OreSetting withSize(float mult) {
    return new OreSetting(mult, countMultiplier, heightOverridden, minY, maxY, enabled);
  }

  public OreSetting withCount(float mult) {
    return new OreSetting(sizeMultiplier, mult, heightOverridden, minY, maxY, enabled);
  }

  public OreSetting withEnabled(boolean value) {
    return new OreSetting(sizeMultiplier, countMultiplier, heightOverridden, minY, maxY, value);
  }

  public OreSetting withHeight(boolean overridden, int min, int max) {
    return new OreSetting(sizeMultiplier, countMultiplier, overridden, min, max, enabled);
  }

  private static float clampMult(float v) {
    if (Float.isNaN(v)) return 1f;
    return Math.max(MIN_MULT, Math.min(MAX_MULT, v));
  }

  private static boolean approxOne(float v) {
    return Math.abs(v - 1f) < 0.0001f;
  }
}
