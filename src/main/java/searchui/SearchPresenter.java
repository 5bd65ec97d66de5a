package searchui;

/**
 * Marker type of the search screen's presenter; the screen casts it to SearchPresenterImpl.
 */
public interface SearchPresenter {
}
