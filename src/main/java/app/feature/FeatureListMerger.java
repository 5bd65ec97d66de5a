/*
 * Zip combiner that stores the states list on the FeatureItem and returns that same item, now
 * mutated.
 */
package app.feature;

import io.reactivex.functions.BiFunction;

import items.FeatureItem;

import java.util.List;

public final class FeatureListMerger implements BiFunction {
    public static final FeatureListMerger instance = new FeatureListMerger();

    @Override
    public final Object apply(Object item, Object states) {
        FeatureItem listItem = (FeatureItem) item;
        listItem.states = (List) states;
        return listItem;
    }
}
