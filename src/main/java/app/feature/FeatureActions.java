/*
 * Bridges FeaturePresenter's Rx chains and its attached view through one mode-switched class. The
 * presenter subscribes it as a consumer for feature and state selection events and as the error
 * handler of loadFeatures. It also uses the mode 1 function in that chain's flatMap to turn each
 * Feature into an Observable of one list item. Results reach the view through the presenter's
 * second slot, cast to FeatureView, so a view must be attached when these callbacks run.
 */
package app.feature;

import com.belbeza.lucid.mobile.core.model.Feature;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import items.FeatureItem;

/**
 * Mode chooses the behavior. For accept, 0 refreshes a feature, 2 and 4 show a throwable, and others
 * refresh a state. For apply, 1 builds list items and others load state ids.
 */
public final class FeatureActions implements Consumer, Function {
    // selects which behaviour accept and apply have
    public final int mode;
    public final FeaturePresenter presenter;

    @Override
    public void accept(Object o) {
        switch (mode) {
            case 0: {
                // Receives the id emitted by the feature_selected chain in FeaturePresenter.
                Integer id = (Integer) o;
                ((FeatureView) presenter.second).refreshFeature(id);
                return;
            }
            case 2: {
                Throwable e = (Throwable) o;
                ((FeatureView) presenter.second).showError(e.getMessage(), e);
                return;
            }
            case 4: {
                Throwable e = (Throwable) o;
                ((FeatureView) presenter.second).showError(e.getMessage(), e);
                return;
            }
            default: {
                Integer id = (Integer) o;
                ((FeatureView) presenter.second).refreshState(id);
                return;
            }
        }
    }

    @Override
    public Object apply(Object feat) {
        switch (mode) {
            case 1: {
                Feature feature = (Feature) feat;
                FeatureItem listItem = new FeatureItem(feature);
                Observable stream;
                // Only type 1 features carry their states; the zip emits one item once the states
                // callable returns, and FeatureListMerger stores the states on it.
                if (1 == feature.getFeatureType()) {
                    Observable itemStream = Observable.just(listItem);
                    int id = feature.getId();
                    // Callable mode 1 returns State objects and falls back to an empty list on a
                    // SQL error, so the zip still emits.
                    StatesForFeatureCallable callable = new StatesForFeatureCallable(presenter, id, 1);
                    stream = Observable.zip(itemStream, Observable.fromCallable(callable), FeatureListMerger.instance);
                } else {
                    stream = Observable.just(listItem);
                }
                return stream;
            }
            default: {
                // Callable mode 0 yields the feature's state ids, which imagesMapper turns into
                // images.
                Integer featureId = (Integer) feat;
                StatesForFeatureCallable callable = new StatesForFeatureCallable(presenter, featureId, 0);
                Observable stateIds = Observable.fromCallable(callable);
                return stateIds.map(ListMapper.imagesMapper);
            }
        }
    }

    public FeatureActions(FeaturePresenter presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }
}
