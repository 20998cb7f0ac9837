/*
 * Exposes a private static flag, false by default, read through isSkipped.
 */
package landing;

/**
 * Whether the landing page is skipped after the main screen loads.
 */
public final class LandingFlags {
    private static boolean skipped;

    public static boolean isSkipped() {
        return skipped;
    }
}
