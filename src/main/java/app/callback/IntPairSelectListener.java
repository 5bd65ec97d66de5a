/*
 * Callback receiving a selected position together with a count value.
 */
package app.callback;

public interface IntPairSelectListener {
    void onIntPairSelected(int position, int count);
}
