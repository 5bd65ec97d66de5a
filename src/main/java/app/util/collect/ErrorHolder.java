package app.util.collect;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A {@link AtomicReference} subtype that holds a {@link Throwable} and has
 * reference semantics (equals/hashCode) and indicates a terminal state of
 * its hosted {@code Throwable}.
 */
public final class ErrorHolder extends AtomicReference<Throwable> {

    public ErrorHolder() { }

    /**
     * Tries to add the exception to this container.
     *
     * @param e Throwable to add.
     * @return true if succeeded, false otherwise.
     */
    public boolean add(final Throwable e) {

        // Once the TERMINATED sentinel is stored, every later add returns false and the error is
        // not kept.
        final Throwable terminated = ExceptionHelper.TERMINATED;

        Throwable current;

        do {

            current = get();

            if (current == terminated) {

                return false;
            }

            // A second error is combined with the stored one in a CompositeException, so none is
            // lost; if another thread changed the value meanwhile, the CAS fails and the loop
            // retries.
            final Throwable update = current == null ? e : new CompositeException(current, e);

            if (compareAndSet(current, update)) {

                return true;
            }

        } while (true);
    }

    /**
     * Atomically sets the current exception to a common TERMINATED instance and
     * returns the previous Throwable (or null).
     *
     * @return the Throwable or null
     */
    public Throwable terminate() {

        final Throwable terminated = ExceptionHelper.TERMINATED;

        final Throwable current = get();
        // A repeated terminate returns the TERMINATED sentinel itself rather than null, because it
        // is already stored.
        return current != terminated ? getAndSet(terminated) : current;
    }
}
