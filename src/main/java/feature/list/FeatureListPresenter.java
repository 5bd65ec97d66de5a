package feature.list;

/**
 * Marker type of the Selections page presenter.
 */
public interface FeatureListPresenter {
}
