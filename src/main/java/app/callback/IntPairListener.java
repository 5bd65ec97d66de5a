/*
 * Callback receiving a pair of integers, passed as scroll offsets.
 */
package app.callback;

public interface IntPairListener {
    void onIntPairChanged(int scrollX, int scrollY);
}
