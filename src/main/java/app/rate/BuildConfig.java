package app.rate;

/**
 * Defaults of the settings until the user changes them.
 */
public final class BuildConfig {

    public static final Boolean Default_Notifications = true;

    public static final Boolean Default_CrashAnalytics = true;
}
