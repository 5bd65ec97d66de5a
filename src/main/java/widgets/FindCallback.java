package widgets;

public interface FindCallback {
    /**
     * Moves to the next (true) or previous (false) match of the current search.
     */
    void findNext(boolean forward);
}
