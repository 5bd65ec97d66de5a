package presenter2;

import io.reactivex.functions.Consumer;

/**
 * Forwards a progress value or an error to the presenter's view.
 */
public final class ResultCallback implements Consumer {
	/**
	 * 0 forwards progress. Any other value forwards an error.
	 */
	public final int kind;
	public final LoadingPresenter owner;

	public ResultCallback(LoadingPresenter presenter, int type) {
		kind = type;
		owner = presenter;
	}

	@Override
	public final void accept(Object object) {
		switch (kind) {
			case 0:
				// object must be an Integer. A null would fail when unboxed for setProgress.
				Integer value = (Integer) object;
				((ProgressView) owner.second).setProgress(value);
				break;
			default:
				// For any kind other than 0, object must be a Throwable. Its message may be null.
				Throwable throwable = (Throwable) object;
				((ProgressView) owner.second).showError(throwable.getMessage(), throwable);
		}
	}
}
