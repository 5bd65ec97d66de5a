package base;

/**
 * What every presenter's view can do.
 */
public interface BaseView {
  void showError(String message, Throwable t);
}
