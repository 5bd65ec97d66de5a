package app.presenter;

import com.belbeza.lucid.mobile.core.model.Entity;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import app.model.EntityRecord;

import core.AppContext;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * The steps of DiscardedFragment's load: 0 maps ids to entities, 1 wraps each entity in a record,
 * 2 hands the records to the view and 3 shows an error.
 */
public final class PresenterStep implements Function, Consumer {
    public final DiscardedPresenter presenter;
    public final int step;

    public PresenterStep(DiscardedPresenter presenter, int step) {
        this.presenter = presenter;
        this.step = step;
    }

    @Override
    public Object apply(Object obj) throws SQLException {
        switch (step) {
            case 0:
                // A database failure goes on to the error step (3).
                return AppContext.getInstance().getDatabaseHelper().getEntityDao().getEntities((Set) obj);
            default:
                return Observable.just(new EntityRecord((Entity) obj));
        }
    }

    @Override
    public void accept(Object obj) {
        switch (step) {
            case 2:
                List<EntityRecord> list = (List<EntityRecord>) obj;
                // Stored before showing, so getEntity and getEntityCount match the view.
                presenter.entities = list;
                ((EntitiesView) presenter.second).onLoadEntities(list);
                return;
            default:
                Throwable e = (Throwable) obj;
                ((EntitiesView) presenter.second).showError(e.getMessage(), e);
                return;
        }
    }
}
