/*
 * A callback with a single method, scrollToTop, that takes no arguments and returns nothing.
 */
package listeners;

public interface ScrollToTopListener {
    void scrollToTop();
}
