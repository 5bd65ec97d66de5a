package items;

/**
 * A flat adapter position mapped back to the feature list: kind 2 is a group row, kind 1 a child
 * row; index is the group, child the row under it (-1 for the group row itself).
 */
public class FlatPosition {

    public int kind;
    public int index;
    public int child;
    public int offset;
}
