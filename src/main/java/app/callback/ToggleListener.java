/*
 * Single-boolean callback; the feature code uses it to signal task completion.
 */
package app.callback;

public interface ToggleListener {
    void onToggled(boolean value);
}
