package app.feature;

import callbacks.Merger;

import items.FeatureListItem;

import java.util.List;

public final class FeatureListMerger implements Merger {
    public static final FeatureListMerger instance = new FeatureListMerger();

    @Override
    public final Object merge(Object obj, Object obj2) {
        // Sets the state list as the children and returns the same item, modified in place.
        FeatureListItem listItem = (FeatureListItem) obj;
        listItem.children = (List) obj2;
        return listItem;
    }
}
