/*
 * Reports whether the implementing object is currently enabled.
 */
package app.callback;

public interface Enableable {
    boolean isEnabled();
}
