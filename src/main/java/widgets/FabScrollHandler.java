package widgets;

import app.callback.IntPairListener;

/**
 * Turns scroll positions into FAB visibility: shown once the content is scrolled down, hidden at
 * the top. Each method returns the visibility it applied.
 */
public abstract class FabScrollHandler implements IntPairListener {

    public abstract boolean showFab();

    public abstract boolean hideFab();

    @Override
    public void onIntPairChanged(int scrollX, int scrollY) {
        if (scrollY > 0) {
            showFab();
        } else {
            hideFab();
        }
    }
}
