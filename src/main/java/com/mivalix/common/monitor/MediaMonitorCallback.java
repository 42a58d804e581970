/*
 * Callback for file events: created, deleted and renamed pass the directory and the name
 * separately, while modified passes a single path.
 */
package com.mivalix.common.monitor;

public interface MediaMonitorCallback {

	void fileCreated(String aDirectory, String aFilename);
	void fileDeleted(String aDirectory, String aFilename);
	void fileRenamed(String aOldPath, String aOldName, String aNewPath, String aNewName);
	void fileModified(String aPath);
}
