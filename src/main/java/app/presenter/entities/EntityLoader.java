/*
 * Serves two roles in the entity loading chain, picked by type. As a function, type 0 turns a set
 * of ids into entities through the entity DAO. Any other type wraps one Entity in an EntityRecord
 * inside a single-item Observable, so flatMap can merge the records. As a consumer, it takes the
 * chain's error and passes it to the presenter's view through showError. Each instance reads its
 * view from the presenter when it runs.
 */
package app.presenter.entities;

import com.belbeza.lucid.mobile.core.model.Entity;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import core.AppContext;

import app.model.EntityRecord;

import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;

public final class EntityLoader implements Function, Consumer {
    public final int type;
    public final EntityListPresenter presenter;

    public EntityLoader(EntityListPresenter presenter, int type) {
        this.type = type;
        this.presenter = presenter;
    }

    @Override
    public void accept(Object obj) {
        // getMessage can be null for some throwables, and it is passed on unchanged together with
        // the throwable itself.
        Throwable throwable = (Throwable) obj;
        ((EntityListView) presenter.second).showError(throwable.getMessage(), throwable);
    }

    @Override
    public Object apply(Object obj) throws SQLException {
        switch (this.type) {
            case 0:
                List<Entity> list;
                Set set = (Set) obj;
                try {
                    list = AppContext.getInstance().getDatabaseHelper()
                            .getEntityDao().getEntities(set);
                } catch (SQLException e) {
                    // A database failure goes on to the error consumer (type 2), so the view shows
                    // an error instead of an empty list.
                    throw e;
                }
                return list;
            // Returning an Observable rather than a record is what flatMap needs. Each Entity
            // becomes one EntityRecord that toList then gathers.
            default:
                Entity entity = (Entity) obj;
                EntityRecord entityRecord = new EntityRecord(entity);
                return Observable.just(entityRecord);
        }
    }
}
