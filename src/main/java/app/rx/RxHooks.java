/*
 * Small RxJava helpers. They check that a scheduler factory returns a value, report errors that
 * cannot be delivered, and return a stream unchanged.
 */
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
        // A null result makes requireNonNull throw a NullPointerException inside the try, so it
        // leaves through the same rethrow path as a failing call.
        try {
            Scheduler scheduler = callable.call();
            Objects.requireNonNull(scheduler, "Scheduler Callable result can't be null");

            return scheduler;
        } catch (Throwable throwable) {
            // RxJava's wrapOrThrow rethrows Errors, returns RuntimeExceptions as they are, and
            // wraps checked exceptions in a RuntimeException.
            throw ExceptionHelper.wrapOrThrow(throwable);
        }
    }

    /**
     * Same check as requireSchedulerResult, kept under a separate name.
     */
    public static Scheduler initScheduler(Callable<Scheduler> callable) {
        return requireSchedulerResult(callable);
    }

    public static void reportError(Throwable error) {
        Throwable reported;

        if (error == null) {
            reported = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else {
            // Only the five listed types count as bugs and are reported unchanged. For example, an
            // IllegalStateException passes through as is, while an IOException is reported inside
            // an UndeliverableException.
            boolean isBug = true;
            if (!(error instanceof OnErrorNotImplementedException) && !(error instanceof IllegalStateException) && !(error instanceof NullPointerException) && !(error instanceof IllegalArgumentException) && !(error instanceof CompositeException)) {
                isBug = false;
            }

            // errors of unexpected types are wrapped before being reported
            if (!isBug) {
                error = new UndeliverableException(error);
            }
            reported = error;
        }
        reported.printStackTrace();
        Thread currentThread = Thread.currentThread();
        // The error goes to the current thread's uncaught exception handler after its stack trace
        // is printed. On Android the default handler normally ends the process.
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, reported);
    }

    public static <T> Observable<T> passThrough(Observable<T> stream) {
        return stream;
    }
}
