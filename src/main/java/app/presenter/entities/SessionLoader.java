/*
 * Shared stateless Callable that starts the entity load by reading entity ids from the current
 * session.
 */
package app.presenter.entities;

import java.util.concurrent.Callable;

import core.AppContext;

public final class SessionLoader implements Callable {
    public static final SessionLoader INSTANCE = new SessionLoader();

    @Override
    public final Object call() {
        return AppContext.getInstance().getSession().getEntityIds(true);
    }
}
