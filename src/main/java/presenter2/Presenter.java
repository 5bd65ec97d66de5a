package presenter2;

/**
 * Marker for presenters.
 */
public interface Presenter {
}
