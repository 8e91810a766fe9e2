package app.cache.store;

/**
 * Package names as stored in the cache database, brought to the form the installed package list
 * uses.
 */
public class PackageNames {

    /**
     * Trims stray whitespace; a missing name becomes "", which matches no installed package.
     */
    public static String normalize(String packageName) {
        // Callers can call equals on the result without a null check, since it is never null.
        return packageName == null ? "" : packageName.trim();
    }
}
