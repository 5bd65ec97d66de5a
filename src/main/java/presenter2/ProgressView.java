package presenter2;

import base.BaseView;

/**
 * View that can show loading progress.
 */

public interface ProgressView extends BaseView {
	/**
	 * Called by ResultCallback with each progress value it receives.
	 */
	public void setProgress(int progress);
}
