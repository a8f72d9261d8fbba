/*
 * Serializable holder that pairs a display name with a file path.
 */
package app.model;

import java.io.Serializable;

public class NamedPath implements Serializable {

	public String path;
	public String name;
	
	public NamedPath(String name, String packageName, String path) {
		this.name = name;
		this.path = path;
	}

}
