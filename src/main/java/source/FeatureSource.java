/*
 * Gives indexed access to a counted list of features of type T.
 */
package source;

public interface FeatureSource<T> {
  int getFeatureCount();

  T getFeature(int index);
}
