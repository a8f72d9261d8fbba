/*
 * Serializable wrapper that holds a list of selectable items without copying it.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class StatusList implements Serializable {
	
	public List<SelectableItem> items;
	
	public StatusList(List<SelectableItem> items) {
		this.items = items;
	}

}
