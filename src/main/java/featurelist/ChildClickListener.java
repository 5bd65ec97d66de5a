package featurelist;

/**
 * Marks the adapter that child row holders report their clicks to.
 */
public interface ChildClickListener {
}
