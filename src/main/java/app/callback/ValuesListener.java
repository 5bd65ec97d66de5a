/*
 * Callback receiving a leaf flag and a variable number of untyped values.
 */
package app.callback;

public interface ValuesListener {
    void onValuesReady(boolean isLeaf, Object ... params);
}
