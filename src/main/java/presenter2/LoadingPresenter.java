package presenter2;

import androidx.appcompat.widget.ObjectPair;

/**
 * Presenter whose view shows loading progress.
 */
public class LoadingPresenter extends ObjectPair implements Presenter {
	/**
	 * ResultCallback forwards progress and errors from this presenter to its view.
	 */
	public LoadingPresenter() {
		super(4);
	}
}
