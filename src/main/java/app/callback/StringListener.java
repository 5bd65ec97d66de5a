/*
 * Callback receiving a string tagged with the feature id it belongs to.
 */
package app.callback;

public interface StringListener {
    void onStringReady(int featureId, String s);
}
