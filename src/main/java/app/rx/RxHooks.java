package app.rx;

import app.rx.core.Provider;
import app.rx.core.Stream;

import app.rx.errors.MissingHandlerException;
import app.rx.errors.MultipleErrorsException;
import app.rx.errors.UndeliverableErrorException;

import app.util.collect.ThrowableUtils;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class RxHooks {

    /**
     * Any failure, including a null result, is rethrown through ThrowableUtils.wrap.
     */
    public static Provider requireSchedulerResult(Callable<Provider> callable) {
        try {
            Provider provider = callable.call();
            Objects.requireNonNull(provider, "Scheduler Callable result can't be null");

            return provider;
        } catch (Throwable throwable) {
            throw ThrowableUtils.wrap(throwable);
        }
    }

    public static void reportError(Throwable th) {
        Throwable th2;

        // A null error is replaced so a real exception always reaches the handler.
        if (th == null) {
            th2 = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else {
            boolean z = true;
            // These types are reported as they are. Any other error is wrapped first.
            if (!(th instanceof MissingHandlerException) && !(th instanceof IllegalStateException) && !(th instanceof NullPointerException) && !(th instanceof IllegalArgumentException) && !(th instanceof MultipleErrorsException)) {
                z = false;
            }

            // errors of unexpected types are wrapped before being reported
            if (!z) {
                th = new UndeliverableErrorException(th);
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
    public static <T> Stream<T> passThrough(Stream<T> stream) {
        return stream;
    }
}
