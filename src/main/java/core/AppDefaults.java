package core;

/**
 * The key's own matching options, restored by "reset to defaults" in the settings.
 */
public class AppDefaults {
    public final boolean allowMisints;
    public final boolean retainUncerts;

    public AppDefaults(boolean allowMisints, boolean retainUncerts) {
        this.allowMisints = allowMisints;
        this.retainUncerts = retainUncerts;
    }
}
