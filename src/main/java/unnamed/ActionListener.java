package unnamed;

/**
 * Told by a ChatDialog when its report button is pressed.
 */
public interface ActionListener {
    void onAction();
}
