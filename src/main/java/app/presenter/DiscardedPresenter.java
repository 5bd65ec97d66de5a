package app.presenter;

import androidx.appcompat.widget.ObjectPair;

import java.util.List;

import app.model.EntityRecord;
import app.presenter.entities.EntityListContract;

/**
 * Holds the discarded entity rows. DiscardedFragment starts the load; PresenterStep fills entities.
 */
public class DiscardedPresenter extends ObjectPair implements EntityListContract {

    public List<EntityRecord> entities;

    public DiscardedPresenter() {
        super(4);
    }

    @Override
    public Object getEntity(int position) {
        // Positions outside the loaded list give null.
        if (position >= 0 && position < entities.size()) {
            return entities.get(position);
        }
        return null;
    }

    @Override
    public int getEntityCount() {
        // -1 until the first load, as opposed to 0 for an empty result.
        return entities != null ? entities.size() : -1;
    }
}
