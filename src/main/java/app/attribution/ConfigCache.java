/*
 * One AdDetail, made when the class loads, is the shared config: merge folds each server detail
 * into it and the getters read it, all under the instance lock.
 */
package app.attribution;

import app.model.AdResponse;

/**
 * The server's ad config: every detail it sends is merged into one.
 */
public class ConfigCache {
    private static final ConfigCache INSTANCE = new ConfigCache();
    /**
     * Made through an AdResponse instance because AdDetail is an inner class, which needs an
     * enclosing instance.
     */
    private final AdResponse.AdDetail detail = new AdResponse().new AdDetail();

    public static ConfigCache getInstance() {
        return INSTANCE;
    }

    public synchronized void merge(AdResponse.AdDetail other) {
        detail.merge(other);
    }

    public synchronized AdResponse.AdDetail getDetail() {
        // Returns the shared object itself, so callers read its fields outside the lock and may
        // see a later merge.
        return detail;
    }

    // seconds between two interstitials
    public synchronized float getInterstitialInterval() {
        // Negative ratios become 0; for example -5 gives 0 and 30 gives 30.
        return detail.ratio >= 0 ? detail.ratio : 0;
    }
}
