package app.brarerio;

/**
 * Marks the "why discarded" presenter; its view is BrareRioView.
 */
public interface BrareRioContract {
}
