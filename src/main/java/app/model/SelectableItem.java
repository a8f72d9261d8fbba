/*
 * Marks items, such as status files, as selected and keeps one static count of selected items
 * shared by every instance. The per-item setter adjusts the count, and the bulk methods set it
 * directly once their loop is done.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class SelectableItem implements Serializable {
	
	public boolean selected;
	public long modifiedTime;
	public String path;
	public boolean video;
	
	/**
	 * The count is global, not per list, so it is only meaningful while a single list is being
	 * selected from.
	 */
	public static int selectedCount = 0;

	public void setSelected(boolean selected) {
		this.selected = selected;
        if (selected) {
            selectedCount++;
        }
        else {
            selectedCount--;
            // The count is held at zero, so deselecting items that were never selected cannot
            // drive it negative.
            if (selectedCount < 0) {
                selectedCount = 0;
            }
        }
	}

    public static void selectAll(List<SelectableItem> list) {
        for (SelectableItem item:list) {
            if (item != null) {
                item.setSelected(true);
            }
        }
        // Overwrites the running total, so items that were already selected are not counted twice.
        // Example: with one of three already selected, the loop reaches 4 from 1, and this sets it
        // to 3.
        selectedCount = list.size();
    }

    /**
     * Runs on worker threads too, so it holds the list's lock, which the screens also hold while
     * they refill the list.
     */
    public static void deselectAll(List<SelectableItem> list) {
        synchronized (list) {
            for (SelectableItem item:list) {
                if (item != null) {
                    item.setSelected(false);
                }
            }
            selectedCount = 0;
        }
    }
}
