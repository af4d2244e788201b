package org.geometerplus.zlibrary.core.filesystem;

/**
 * Stand-in for the e-book library's file handle (FBReader's ZLFile), which no registry serves: a
 * file of the device named by its path.
 */
public class ZLFile {

	private final String path;

	private ZLFile(String path) {
		this.path = path;
	}

	/** The file at path, or null for no path. */
	public static ZLFile createFileByPath(String path) {
		return path == null ? null : new ZLFile(path);
	}

	public String getPath() {
		return path;
	}
}
