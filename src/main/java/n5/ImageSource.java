package n5;

/**
 * Supplies the images an image adapter shows, by index.
 */
public interface ImageSource<T> {
    int getImageCount();

    T getImage(int index);
}
