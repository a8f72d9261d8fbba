/*
 * Toggles one popup menu item's visibility; the id must exist in the menu, because findItem's
 * result is used without a check.
 */
package app.util;

import android.widget.PopupMenu;

/**
 * Popup menu helper shared by the status fragments.
 */
public class MenuUtils {

    public static void setMenuItemVisible(PopupMenu menu, int itemId, boolean visible) {
        menu.getMenu().findItem(itemId).setVisible(visible);
    }
}
