/*
 * When the class loads, hands four scheduler factories to RxHooks.initScheduler in a fixed order:
 * single, computation, io, then new-thread. It keeps the results for computation and io as shared
 * fields. Each factory is a Callable whose call reads a holder class's INSTANCE.
 */
package di;

import app.rx.RxHooks;

import io.reactivex.Scheduler;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * Creates the shared provider instances when the class is loaded.
 */
public final class Providers {
	/**
	 * Assigned once, in the static block below, to whatever initScheduler returns for
	 * ComputationTask.
	 */
	public static final Scheduler computationScheduler;
	public static final Scheduler ioScheduler;

	static {
		RxHooks.initScheduler(new SingleTask());
		computationScheduler = RxHooks.initScheduler(new ComputationTask());
		ioScheduler = RxHooks.initScheduler(new IoTask());
		// reading the shared instance makes sure it is initialised
		Scheduler shared = Schedulers.trampoline();
		Scheduler sharedAgain = Schedulers.trampoline();
		RxHooks.initScheduler(new NewThreadTask());
	}

	public static final class ComputationTask implements Callable {
		@Override
		public Object call() {
			return ComputationHolder.INSTANCE;
		}
	}

	public static final class SingleTask implements Callable {
		@Override
		public Object call() {
			return SingleHolder.INSTANCE;
		}
	}

	public static final class NewThreadTask implements Callable {
		@Override
		public Object call() {
			return NewThreadHolder.INSTANCE;
		}
	}

	public static final class IoTask implements Callable {
		@Override
		public Object call() {
			return IoHolder.INSTANCE;
		}
	}

	/**
	 * The JVM initializes a holder only on the first access to INSTANCE. Here that access happens
	 * inside the matching task's call(), so Schedulers.newThread() does not run merely because
	 * Providers loads.
	 */
	public static final class NewThreadHolder {
		public static final Scheduler INSTANCE = Schedulers.newThread();
	}

	public static final class IoHolder {
		public static final Scheduler INSTANCE = Schedulers.io();
	}

	public static final class ComputationHolder {
		public static final Scheduler INSTANCE = Schedulers.computation();
	}

	public static final class SingleHolder {
		public static final Scheduler INSTANCE = Schedulers.single();
	}
}
