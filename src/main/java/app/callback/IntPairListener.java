package app.callback;

public interface IntPairListener {
    /**
     * Reports a change of an integer pair.
     */
    void onIntPairChanged(int param1, int param2);
}
