package app.telvarix.interfaces;

/**
 * Receives the adapter position of a tapped row.
 */
public interface RecyclerViewItemTouchDelegate {

    void onItemTouch(int position);
}
