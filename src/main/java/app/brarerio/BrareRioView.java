/*
 * View side of the BrareRio screen; it receives the two feature id lists.
 */
package app.brarerio;

import java.util.List;

import base.BaseView;

public interface BrareRioView extends BaseView {

    void showResults(List<Integer> discardedFeatures, List<Integer> passedFeatures);
}
