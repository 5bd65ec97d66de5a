/*
 * Delivers a loaded list to a view as the success step of an RxJava chain. The constructor used
 * picks the target presenter and sets type, and accept switches on that type. For an entity list
 * the list is kept on the presenter and then shown. For features it is only shown. When fullReload
 * is set, the view is also moved back to its start: scrollToTop for entities, scrollToFeature(-1)
 * for features.
 */
package app.presenter.entities;

import java.util.List;

import feature.list.FeatureView;
import feature.list.FeaturePresenter;

import io.reactivex.functions.Consumer;

public final class DataConsumer implements Consumer {

    // 0: target is an EntityListPresenter, 1: target is a FeaturePresenter
    public final int type;
    public final Object target;
    public final boolean fullReload;

    public DataConsumer(EntityListPresenter entityList, boolean fullReload) {
        this.type = 0;
        this.target = entityList;
        this.fullReload = fullReload;
    }

    public DataConsumer(FeaturePresenter featurePresenter, boolean fullReload) {
        this.type = 1;
        this.target = featurePresenter;
        this.fullReload = fullReload;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                EntityListPresenter entitiesPresenter = (EntityListPresenter) this.target;
                List list = (List) obj;
                // Stored before showing so getEntity and getEntityCount match what the view displays.
                entitiesPresenter.entities = list;
                ((EntityListView) entitiesPresenter.second).showEntities(list);
                // EntityListPresenter passes true here only for init, restart, session restore and
                // subset-change events, so a discard or restore keeps the current scroll position.
                if (fullReload)
                    ((EntityListView) entitiesPresenter.second).scrollToTop();
                return;
            // Both constructors set type to 0 or 1 and the field is final, so this branch only
            // runs for a FeaturePresenter target.
            default:
                FeaturePresenter featurePresenter = (FeaturePresenter) this.target;
                List features = (List) obj;
                FeatureView featureView = (FeatureView) featurePresenter.second;
                featureView.showFeatures(features);
                if (fullReload)
                    ((FeatureView) featurePresenter.second).scrollToFeature(-1);
                return;
        }
    }
}
