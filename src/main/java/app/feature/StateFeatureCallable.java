/*
 * Database lookup wrapped as a Callable so it can be deferred, for example through
 * Observable.fromCallable. Mode 0 and the default both ask a state DAO for a feature id, through
 * this package's presenter and the list presenter respectively. Mode 1 loads a Feature through the
 * list presenter.
 */
package app.feature;

import java.util.concurrent.Callable;

public final class StateFeatureCallable implements Callable {
    // selects which lookup call performs
    public final int mode;
    public final int id;

    @Override
    public final Object call() throws Exception {
        switch (mode) {
            case 0: {
                return FeaturePresenter.getDatabaseHelper().getStateDao().getFeatureId(id);
            }
            case 1: {
                return feature.list.FeaturePresenter.getDatabase().getFeatureDao().getFeature(id);
            }
            default: {
                return feature.list.FeaturePresenter.getDatabase().getStateDao().getFeatureId(id);
            }
        }
    }

    public StateFeatureCallable(int id, int mode) {
        this.mode = mode;
        this.id = id;
    }
}
