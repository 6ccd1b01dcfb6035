package app.telvarix.interfaces;

/**
 * Receives the text of the entry picked in a search list.
 */
public interface SearchSelectedDelegate {

    void onItemSelected(String item);
}
