package app.cache.store;

/**
 * Raw row from the cache table; pathBytes is still encrypted.
 */
public class CacheRecord {
    public byte[] pathBytes;
    public String packageName;
    public int actionType;
}
