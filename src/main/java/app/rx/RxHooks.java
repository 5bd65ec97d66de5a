package app.rx;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;

import io.reactivex.internal.util.ExceptionHelper;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class RxHooks {

    /**
     * Any failure, including a null result, is rethrown through ExceptionHelper.wrapOrThrow.
     */
    public static Scheduler requireSchedulerResult(Callable<Scheduler> callable) {
        try {
            Scheduler provider = callable.call();
            Objects.requireNonNull(provider, "Scheduler Callable result can't be null");

            return provider;
        } catch (Throwable throwable) {
            throw ExceptionHelper.wrapOrThrow(throwable);
        }
    }

    public static Scheduler initProvider(Callable<Scheduler> callable) {
        return requireSchedulerResult(callable);
    }

    public static void reportError(Throwable th) {
        Throwable th2;

        // A null error is replaced so a real exception always reaches the handler.
        if (th == null) {
            th2 = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else {
            boolean z = true;
            // These types are reported as they are. Any other error is wrapped first.
            if (!(th instanceof OnErrorNotImplementedException) && !(th instanceof IllegalStateException) && !(th instanceof NullPointerException) && !(th instanceof IllegalArgumentException) && !(th instanceof CompositeException)) {
                z = false;
            }

            // errors of unexpected types are wrapped before being reported
            if (!z) {
                th = new UndeliverableException(th);
            }
            th2 = th;
        }
        th2.printStackTrace();
        Thread currentThread = Thread.currentThread();
        // The error goes to the current thread's uncaught handler after printing.
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, th2);
    }

    /**
     * Returns the stream unchanged.
     */
    public static <T> Observable<T> passThrough(Observable<T> stream) {
        return stream;
    }
}
