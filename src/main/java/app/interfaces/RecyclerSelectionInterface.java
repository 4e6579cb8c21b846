package app.interfaces;

/**
 * Lets a list row tell its screen which position was picked.
 */
public interface RecyclerSelectionInterface {
    /**
     * Called with the picked row's position in the list.
     */
    void selectedItemPosition(int position);
}
