package app.presenter.entities;

import androidx.appcompat.widget.ObjectPair;

import java.util.List;

import feature.list.FeatureView;
import feature.list.FeaturePresenter;

import io.reactivex.functions.Consumer;

/**
 * Delivers a loaded list to a presenter's view. The flag marks the end of a load.
 */
public final class DataConsumer implements Consumer {

    // 0: target is an EntityListPresenter, 1: target is a FeaturePresenter
    public final int type;
    public final Object target;
    public final boolean flag;

    public DataConsumer(EntityListPresenter entityList, boolean bl) {
        this.type = 0;
        this.target = entityList;
        this.flag = bl;
        return;
    }

    public DataConsumer(FeaturePresenter featurePresenter, boolean bl) {
        this.type = 1;
        this.target = featurePresenter;
        this.flag = bl;
        return;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                EntityListPresenter entitiesPresenter = (EntityListPresenter) this.target;
                boolean bl = this.flag;
                List list = (List) obj;
                // Stored before showing so getEntity and getEntityCount match what the view displays.
                entitiesPresenter.entities = list;
                ((EntityListView) entitiesPresenter.second).showEntities(list);
                // Only full loads tell the view the load finished.
                if (bl)
                    ((EntityListView) entitiesPresenter.second).scrollToTop();
                return;
            default:
                ObjectPair featurePresenter = (FeaturePresenter) this.target;
                boolean bl1 = this.flag;
                List list1 = (List) obj;
                FeatureView featureView = (FeatureView) featurePresenter.second;
                featureView.showFeatures(list1);
                if (bl1)
                    ((FeatureView) featurePresenter.second).showProgress(-1);
                return;
        }
    }
}
