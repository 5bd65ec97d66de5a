package app.presenter;

import java.util.concurrent.Callable;

import core.AppContext;

/**
 * The discarded entity ids of the current key.
 */
public final class EntitySource implements Callable {
    public static final EntitySource INSTANCE = new EntitySource();

    @Override
    public final Object call() {
        return AppContext.getInstance().getSession().getEntityIds(false);
    }
}
