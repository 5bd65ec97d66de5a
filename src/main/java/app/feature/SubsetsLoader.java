/*
 * Reads the session's subsets and converts them to a Set of Integer, the first step of
 * loadFeatures' chain.
 */
package app.feature;

import app.helpers.AssetUtils;

import core.AppContext;

import java.util.concurrent.Callable;

public final class SubsetsLoader implements Callable {
    public static final SubsetsLoader instance = new SubsetsLoader();

    @Override
    public final Object call() {
        return AssetUtils.toIntegerSet(AppContext.getInstance().getSession().subsets);
    }
}
