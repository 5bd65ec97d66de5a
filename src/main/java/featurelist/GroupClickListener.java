package featurelist;

/**
 * Marks the adapter that group row holders report their clicks to.
 */
public interface GroupClickListener {
}
