package com.mivalix.common.monitor;

import com.mivalix.common.FileUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.contentobjects.jnotify.JNotify;
import net.contentobjects.jnotify.JNotifyException;
import net.contentobjects.jnotify.JNotifyListener;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Wraps JNotify watches on a set of directories and passes created, deleted and renamed files to
 * every registered callback. Modifications are dropped.
 */
@Component
public class MediaMonitorManager {

	/***** Nested Classes *******************************************************************/
	class DirectoryInfo {

		/**
		 * The watch ID starts null and is set only by startMonitoring.
		 */
		public DirectoryInfo(String aPath, boolean aRecurse) {
			mPath = aPath;
			mRecurse = aRecurse;
		}

		// Member Variables
		private String mPath;

		private boolean mRecurse;

		/**
		 * Null means the directory is not watched. startMonitoring and stopMonitoring test it, so
		 * calling either twice neither registers nor removes a watch twice.
		 */
		private Integer mWatchID;

		/**
		 * Holds the last JNotify failure for this directory. It is never cleared here.
		 */
		private Exception mError;

		/** Properties ***************************************************************************/

		public String getPath() { return mPath; }
		public void setPath(String aPath) { mPath = aPath; }

		public boolean isRecurse() { return mRecurse; }
		public void setRecurse(boolean aRecurse) { mRecurse = aRecurse; }

		public Integer getWatchID() { return mWatchID; }
		public void setWatchID(Integer aWatchID) { mWatchID = aWatchID; }

		public Exception getError() { return mError; }
		public void setError(Exception aError) { mError = aError; }
	}

	/***** Event Listener *******************************************************************/

	private JNotifyListener mListener = new JNotifyListener() {

		public void fileCreated(int aWatchID, String aRootPath, String aName) {
			if(isValidExtension(aName))
				for(MediaMonitorCallback cb : mCallbacks.values())
					if(cb != null) {
						// The root and name are joined and then split again. Under a recursive
						// watch aName can contain subdirectories, so the callback gets the real
						// parent directory and the bare file name. File adds the separator that
						// JNotify drops from the root on Linux.
						String aFullPath = new File(aRootPath, aName).getPath();
						cb.fileCreated(FileUtility.getDirectory(aFullPath) + File.separator, FileUtility.getFilename(aFullPath));
					}
		}

		public void fileDeleted(int aWatchID, String aRootPath, String aName) {
			if(isValidExtension(aName))
				for(MediaMonitorCallback cb : mCallbacks.values())
					if(cb != null) {
						String aFullPath = new File(aRootPath, aName).getPath();
						cb.fileDeleted(FileUtility.getDirectory(aFullPath) + File.separator, FileUtility.getFilename(aFullPath));
					}
		}

		public void fileModified(int aWatchID, String aRootPath, String aName) {
			// Modifications are not passed on to the callbacks.
		}

		public void fileRenamed(int aWatchID, String aRootPath, String aOldName, String aNewName) {
			// Only the new name is checked. Renaming a.tmp to a.mpg is reported, but a.mpg to
			// a.tmp is not when a filter is set. A file moved in from an unwatched folder comes
			// with no old name (JNotify on Linux) and counts as created.
			if(aOldName == null)
				fileCreated(aWatchID, aRootPath, aNewName);
			else if(isValidExtension(aNewName)) {
				String aOldFullPath = new File(aRootPath, aOldName).getPath();
				String aNewFullPath = new File(aRootPath, aNewName).getPath();

				for(MediaMonitorCallback cb : mCallbacks.values())
					if(cb != null)
						cb.fileRenamed(FileUtility.getDirectory(aOldFullPath) + File.separator, FileUtility.getFilename(aOldFullPath),
								FileUtility.getDirectory(aNewFullPath) + File.separator, FileUtility.getFilename(aNewFullPath));
			}
		}

		private boolean isValidExtension(String aPath) {
			// An empty set lets every extension through.
			if(mExtensions.isEmpty()) return true;

			String aExtension = FileUtility.getExtension(aPath);
			// Stored extensions are upper case, so "clip.Mpg" matches a filter given as "mpg". A
			// name with no extension is rejected once any filter is set.
			return aExtension != null && mExtensions.contains(aExtension.toUpperCase());
		}
	};

	/***** Member Variables *********************************************************************/
	private List<DirectoryInfo> mInputDirs = new ArrayList<DirectoryInfo>();
	/**
	 * Upper-cased extensions. The set drops duplicates.
	 */
	private Collection<String> mExtensions = new HashSet<String>();
	/**
	 * A second addCallback with the same name replaces the first callback.
	 */
	private Map<String, MediaMonitorCallback> mCallbacks = new ConcurrentHashMap<String, MediaMonitorCallback>();

	/***** Configuration Methods ****************************************************************/

	/** Set the extensions that are listened to, i.e. [wmv, mpg].  If empty, then all file
	 *  extensions are listened to.
	 */
	public void setExtensions(List<String> aExtensions) {
		// Replaces the whole filter rather than adding to it.
		mExtensions.clear();
		for(String aExt : aExtensions) mExtensions.add(aExt.toUpperCase());
	}

	/** Add extensions that will be listened to */
	public void addExtensions(String ... aExtensions) {
		if(aExtensions != null)
			for(String aExtension : aExtensions) mExtensions.add(aExtension.toUpperCase());
	}

	/** Add a new directory to monitor several directories.
	 */
	public void addDirectory(String aPhysicalPath, boolean aRecursive) {
		File aFile = new File(aPhysicalPath);
		// A path that doesn't exist, or isn't a directory, is dropped without notice. A path added
		// twice gets two entries.
		if(FileUtility.exists(aPhysicalPath) && aFile.isDirectory())
			mInputDirs.add(new DirectoryInfo(StringUtils.stripToNull(aPhysicalPath), aRecursive));
	}

	/***** Monitoring Methods *******************************************************************/

	/** Start the monitoring service on the list of directories.
	 */
	public void startMonitoring() {
		// Directories already watched are skipped. A failed addWatch leaves the ID null, so a
		// later call tries that directory again.
		for(DirectoryInfo aDir : mInputDirs)
			if(aDir.getWatchID() == null)
				try {
					aDir.setWatchID(JNotify.addWatch(aDir.getPath(), JNotify.FILE_ANY, aDir.isRecurse(), mListener));
				}
				catch(JNotifyException e) {
					aDir.setError(e);
				}
	}

	/** Stop the monitoring service.
	 */
	public void stopMonitoring() {
		for(DirectoryInfo aDir : mInputDirs)
			if(aDir.getWatchID() != null) {
				try {
					JNotify.removeWatch(aDir.getWatchID());
				}
				catch (JNotifyException e) {
					aDir.setError(e);
					e.printStackTrace();
				}
				// Cleared even when removeWatch fails, so the next startMonitoring adds a new
				// watch.
				aDir.setWatchID(null);
			}
	}

	/** Clear all the configuration options.
	 */
	public void clear() {
		// Watches are removed before the list is dropped, or their IDs would be lost. Callbacks
		// are kept.
		stopMonitoring();
		mInputDirs.clear();
		mExtensions.clear();
	}

	/** Add the specified callback.  The names are only used to identify callbacks so they can be
	 *  removed.  This mechanism allows this object to be used by multiple potential users.
	 *  @param aName - the name of the callback
	 *  @param aCallback - the callback object
	 */
	public void addCallback(String aName, MediaMonitorCallback aCallback) {
		mCallbacks.put(aName, aCallback);
	}

	/** Remove the specified callback
	 *  @param aName - the callback name used when adding the callback
	 */
	public MediaMonitorCallback removeCallback(String aName) {
		return mCallbacks.remove(aName);
	}
}
