/*
 * Coordinates the feature list view with the app's event bus and the database. attachView
 * registers this presenter for seven event keys and detachView unregisters it. onEvent either
 * reloads the list for the current groupId or forwards a selected feature or state id to the view.
 * Each load runs subset lookup, feature query, item building and state merge on the io scheduler,
 * delivers on the main thread, and adds its subscription to the CompositeDisposable in first.
 * groupId is shared state: loadFeatures overwrites it and later reloads reuse it.
 */
package app.feature;

import androidx.appcompat.widget.ObjectPair;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;

import core.AppContext;
import di.Providers;
import io.reactivex.disposables.CompositeDisposable;
import events.Event;
import events.EventBus;
import events.EventListener;
import logging.AppLog;
import base.BaseView;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import tasks.UnselectFeatureTask;
import util.pair.IntBoolPair;

public class FeaturePresenter extends ObjectPair implements EventListener {

    /**
     * -1 stands for the top-level list with no group open.
     */
    public int groupId = -1;

    public FeaturePresenter() {
        super(4);
    }

    /**
     * Called statically by FeatureLoader and StatesForFeatureCallable, which hold no database
     * reference of their own.
     */
    public static DatabaseHelper getDatabaseHelper() {
        return AppContext.getInstance().getDatabaseHelper();
    }

    @Override
    public void attachView(BaseView view) {
        super.attachView((FeatureView) view);

        EventBus.getInstance().register("init_key", this);
        EventBus.getInstance().register("restart_key", this);
        EventBus.getInstance().register("feature_selected", this);
        EventBus.getInstance().register("state_selected", this);
        EventBus.getInstance().register("features_changed", this);
        EventBus.getInstance().register("subsets_changed", this);
        EventBus.getInstance().register("restore_session", this);
    }

    @Override
    public void onEvent(String key, Event event) {
        int featureId;
        AppLog.verbose("onEvent: %s", key);
        // reload starts at 1 and is cleared by the selection branches, so only list-changing keys
        // reach loadFeatures.
        int collapse = 0;
        int reload = 1;
        if (!"init_key".equals(key) && !"restart_key".equals(key) && !"restore_session".equals(key) && !"subsets_changed".equals(key)) {
            // Reached by features_changed: the list reloads, but collapseAll is not called, so
            // expanded rows stay open.
            if ("subsets_changed".equals(key) || "features_changed".equals(key)) {
                collapse = 0;
            } else if ("feature_selected".equals(key)) {
                // The id is emitted on the io scheduler and handed to FeatureActions mode 0 on the
                // main thread, which refreshes that feature's row; the selected flag is only
                // logged.
                reload = 0;
                IntBoolPair selection = (IntBoolPair) event.data;
                featureId = ((Integer) selection.first).intValue();
                boolean selected = ((Boolean) selection.second).booleanValue();
                AppLog.debug("handleFeatureSelected: %d:%b", Integer.valueOf(featureId), Boolean.valueOf(selected));
                ((CompositeDisposable) first).add(Observable.just(featureId).subscribeOn(Providers.ioScheduler).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new FeatureActions(this, 0)));
            } else if ("state_selected".equals(key)) {
                // Same path as feature selection, but FeatureActions mode 5 falls to its default
                // branch and refreshes the state row instead.
                reload = 0;
                IntBoolPair selection = (IntBoolPair) event.data;
                featureId = ((Integer) selection.first).intValue();
                boolean selected = ((Boolean) selection.second).booleanValue();
                AppLog.debug("handleStateSelected: %d:%b", Integer.valueOf(featureId), Boolean.valueOf(selected));
                ((CompositeDisposable) first).add(Observable.just(featureId).subscribeOn(Providers.ioScheduler).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new FeatureActions(this, 5)));
            } else {
                // Unrecognized keys neither reload nor collapse.
                reload = 0;
            }
        } else {
            // A new key has none of the old key's groups, so it loads from the top level.
            if ("init_key".equals(key)) {
                groupId = -1;
            }
            // The list collapses only when no group is open, that is, for the
            // top-level list.
            if (groupId == -1) {
                collapse = 1;
            }
        }

        // Example: restart_key with groupId 5 reloads group 5 without collapsing; with groupId -1
        // it collapses everything, then loads the top level.
        if (reload != 0) {
            AppLog.debug("onEvent, key: %s - reloading data...", key);
            if (collapse != 0) {
                ((FeatureView) second).collapseAll();
            }
            loadFeatures(groupId, -1);
        }

        // The reload above is asynchronous, so this notice appears once the new load has started,
        // not after it finishes.
        if ("subsets_changed".equals(key)) {
            ((FeatureView) second).showSubsetsChanged();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getInstance().unregister(this);
    }

    /**
     * currentlySelected is handed to FeatureListConsumer unchanged; onEvent always passes -1.
     */
    public void loadFeatures(int groupId, int currentlySelected) {
        AppLog.debug("loadFeatures: %d, feature: %d", Integer.valueOf(groupId), Integer.valueOf(currentlySelected));
        // Stored before the async work starts, so events arriving meanwhile reload the same group.
        this.groupId = groupId;
        CompositeDisposable disposables = (CompositeDisposable) first;
        SubsetsLoader loader = SubsetsLoader.instance;
        // Subset ids become the group's features, then one Observable per feature, some zipped
        // with states, collected into one list. toList waits for every inner Observable, so the
        // view gets one complete list, or FeatureActions mode 2 shows the error.
        disposables.add(Observable.fromCallable(loader)
                .map(new FeatureLoader(this, groupId, 1))
                .flatMap(ListMapper.itemsMapper)
                .flatMap(new FeatureActions(this, 1))
                .toList()
                .subscribeOn(Providers.ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FeatureListConsumer(this, groupId, currentlySelected), new FeatureActions(this, 2)));
    }

    public void unselectFeature(int featureId) {
        ((FeatureView) second).showMessage("Unselecting feature...");
        // When the task reports back, FeatureLoader mode 2 refreshes featureId's row and hides
        // progress, whatever the success flag.
        UnselectFeatureTask task = new UnselectFeatureTask(featureId);
        task.listener = new FeatureLoader(this, featureId, 2);
        task.execute(new Void[0]);
    }

}
