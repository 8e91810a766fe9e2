/*
 * Carries whether the legacy cache path applies; ApiCacheClean.checkApiLevel posts it.
 */
package app.clean.event;

public class ApiLevelEvent {

    public boolean legacy;

    public ApiLevelEvent(boolean legacy) {
        this.legacy = legacy;
    }

}
