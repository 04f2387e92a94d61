package lg.electronics.catalogue;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
