/*
 * Keeps the entity list screen in step with session events and holds the last loaded records for
 * row lookups. The inherited pair holds a CompositeDisposable in first and the attached view in
 * second. attachView registers for six event keys and detachView removes them. onEvent turns a key
 * into a full or partial call to loadEntities. That chain reads ids through SessionLoader, fetches
 * and wraps entities through EntityLoader, and hands the finished list to DataConsumer, which
 * stores it in entities. Errors go to the EntityLoader error consumer.
 */
package app.presenter.entities;

import androidx.appcompat.widget.ObjectPair;

import java.util.List;

import events.Event;
import events.EventBus;
import events.EventListener;

import logging.AppLog;

import app.feature.ListMapper;

import app.model.EntityRecord;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import base.BaseView;

import di.Providers;

public class EntityListPresenter extends ObjectPair implements EntityListContract, EventListener {

    /**
     * A list of all the loaded list record rows
     */
    public List<EntityRecord> entities;

    /**
     * The list is set by DataConsumer after a load. A row outside 0..size-1 gives null; for
     * example, row 5 of a 5-item list returns null.
     */
    @Override
    public Object getEntity(int row) {
        if (row >= 0 && row < this.entities.size()) {
            return this.entities.get(row);
        } else
            return null;
    }

    /**
     * -1 means no load has finished yet, which sets it apart from 0, a loaded but empty list.
     */
    @Override
    public int getEntityCount() {
        List<EntityRecord> records = this.entities;
        return (records != null) ? records.size() : -1;
    }

    @Override
    public void onEvent(String key, Event event) {

        AppLog.trace("onEvent: %s", key);

        boolean refresh = false;
        boolean isFullLoad = false;

        // These four keys rebuild the list from scratch, so the view is also scrolled to the top
        // once the data arrives.
        if (("init_key".equals(key))
                || ("restart_key".equals(key))
                || ("restore_session".equals(key))
                || ("subsets_changed".equals(key)))
        {
            refresh = true;
            isFullLoad = true;
        } else if (("entities_discarded".equals(key))
                || ("entities_restored".equals(key))) {
            refresh = true;
        }

        // Any key other than the six registered ones leaves refresh false and does nothing here.
        if (refresh) {
            AppLog.debug("onEvent, key: %s - reloading data...", key);
            loadEntities(isFullLoad);
        }

        // loadEntities returns once the load is scheduled, so the view is told of the subset
        // change without waiting for the new list.
        if ("subsets_changed".equals(key)) {
            ((EntityListView) this.second).onSubsetsChanged();
        }
    }

    @Override
    public void attachView(BaseView baseView) {
        // The cast makes attaching any BaseView that is not an EntityListView fail at once, rather
        // than later in the consumers that cast second.
        super.attachView((EntityListView) baseView);
        EventBus eventBus = EventBus.getInstance();
        // Each key registered here must match a string tested in onEvent, or its events arrive and
        // are ignored.
        eventBus.register("init_key", this);
        eventBus.register("restart_key", this);
        eventBus.register("restore_session", this);
        eventBus.register("subsets_changed", this);
        eventBus.register("entities_discarded", this);
        eventBus.register("entities_restored", this);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Removes this listener from every key registered in attachView.
        EventBus.getInstance().unregister(this);
    }

    /**
     * Ids are read and entities built on ioScheduler, and results reach the view on the main
     * thread. Adding the subscription to the group lets it be disposed with the presenter.
     */
    public final void loadEntities(boolean full) {
        AppLog.debug("loadEntities...");
        ((CompositeDisposable) this.first).add(
                Observable.fromCallable(SessionLoader.INSTANCE)
                        .map(new EntityLoader(this, 0))
                        .flatMap(ListMapper.itemsMapper)
                        .flatMap(new EntityLoader(this, 1))
                        .toList()
                        .subscribeOn(Providers.ioScheduler)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DataConsumer(this, full), new EntityLoader(this, 2)));
    }

    public EntityListPresenter() {
        super(4);
    }
}
