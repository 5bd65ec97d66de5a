package n5;

public interface ImageSelectionListener {
    /**
     * Receives the position of the tapped image.
     */
    void onImageSelected(int position);
}
