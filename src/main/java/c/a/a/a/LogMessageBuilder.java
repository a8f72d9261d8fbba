package c.a.a.a;

import android.widget.PopupMenu;

/**
 * Popup menu helper shared by the status fragments.
 */
public class LogMessageBuilder {

    public static void setMenuItemVisible(PopupMenu menu, int itemId, boolean visible) {
        menu.getMenu().findItem(itemId).setVisible(visible);
    }
}
