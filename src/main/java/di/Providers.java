package di;

import app.rx.RxHooks;

import io.reactivex.Scheduler;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * Creates the shared provider instances when the class is loaded.
 */
public final class Providers {
	public static final Scheduler primaryProvider;
	public static final Scheduler secondProvider;

	static {
		RxHooks.initProvider(new StandaloneTask());
		primaryProvider = RxHooks.initProvider(new PrimaryTask());
		secondProvider = RxHooks.initProvider(new SecondaryTask());
		// reading the shared instance makes sure it is initialised
		Scheduler shared = Schedulers.trampoline();
		Scheduler sharedAgain = Schedulers.trampoline();
		RxHooks.initProvider(new AdditionalTask());
	}

	/**
	 * Each task reads its holder's INSTANCE. The holder class is initialised on that first read,
	 * so the provider is built no earlier than the first call(). The JVM builds it once, even
	 * across threads.
	 */
	public static final class PrimaryTask implements Callable {
		@Override
		public Object call() {
			return PrimaryHolder.INSTANCE;
		}
	}

	public static final class StandaloneTask implements Callable {
		@Override
		public Object call() {
			return StandaloneHolder.INSTANCE;
		}
	}

	public static final class AdditionalTask implements Callable {
		@Override
		public Object call() {
			return AdditionalHolder.INSTANCE;
		}
	}

	public static final class SecondaryTask implements Callable {
		@Override
		public Object call() {
			return SecondaryHolder.INSTANCE;
		}
	}

	/**
	 * Holds one provider. The JVM creates it when this class is first initialised, not when
	 * Providers loads.
	 */
	public static final class AdditionalHolder {
		public static final Scheduler INSTANCE = Schedulers.newThread();
	}

	public static final class SecondaryHolder {
		public static final Scheduler INSTANCE = Schedulers.io();
	}

	public static final class PrimaryHolder {
		public static final Scheduler INSTANCE = Schedulers.computation();
	}

	public static final class StandaloneHolder {
		public static final Scheduler INSTANCE = Schedulers.single();
	}
}
