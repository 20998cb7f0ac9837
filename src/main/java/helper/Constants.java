/*
 * Gathers shared string constants: one intent extra key and five lowercase effect name values.
 */
package helper;

public final class Constants {
    /** Intent extra naming the effect screen that receives the erased image. */
    public static final String KEY_EFFECT = "key_effect";
    public static final String NEON = "neon";
    public static final String FRAMES = "frames";
    public static final String WINGS = "wings";
    public static final String DRIP = "drip";
    public static final String MOTION = "motion";
}
