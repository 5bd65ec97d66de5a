package di;

import app.rx.RxHooks;

import core.Provider;

import providers.AdditionalProvider;
import providers.PrimaryProvider;
import providers.SecondaryProvider;
import providers.SharedProvider;
import providers.StandaloneProvider;

import java.util.concurrent.Callable;

/**
 * Creates the shared provider instances when the class is loaded.
 */
public final class Providers {
	public static final Provider primaryProvider;
	public static final Provider secondaryProvider;

	static {
		RxHooks.initProvider(new StandaloneTask());
		primaryProvider = RxHooks.initProvider(new PrimaryTask());
		secondaryProvider = RxHooks.initProvider(new SecondaryTask());
		// reading the shared instance makes sure it is initialised
		SharedProvider shared = SharedProvider.INSTANCE;
		SharedProvider sharedAgain = SharedProvider.INSTANCE;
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
		public static final Provider INSTANCE = new AdditionalProvider();
	}

	public static final class SecondaryHolder {
		public static final Provider INSTANCE = new SecondaryProvider();
	}

	public static final class PrimaryHolder {
		public static final Provider INSTANCE = new PrimaryProvider();
	}

	public static final class StandaloneHolder {
		public static final Provider INSTANCE = new StandaloneProvider();
	}
}
