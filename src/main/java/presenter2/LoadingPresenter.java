package presenter2;

import androidx.appcompat.widget.v_2;

/**
 * Presenter whose view shows loading progress.
 */
public class LoadingPresenter extends v_2 implements Presenter {
	/**
	 * ResultCallback forwards progress and errors from this presenter to its view.
	 */
	public LoadingPresenter() {
		super(4);
	}
}
