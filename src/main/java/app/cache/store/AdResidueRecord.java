/*
 * Row of the ad_residue table as CacheDbHelper.loadData reads it, with the path still encrypted in
 * pathBytes.
 */
package app.cache.store;

public class AdResidueRecord {
    public byte[] pathBytes;
    public String packageName;
    public String appName;
    public int fileType;
    public String desc;
}
