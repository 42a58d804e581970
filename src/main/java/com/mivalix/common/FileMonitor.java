/*
 * Watches a set of folders for created, modified and deleted entries and reports each change to
 * registered observers with the entry's absolute path. Folders are collected by addFolder, which
 * records them without watching; start then opens a WatchService and registers every recorded
 * folder, so folders added after start are only recorded. One background thread takes signalled
 * keys, dispatches their events, registers newly created subfolders and drops keys of deleted
 * ones. mFolders and mMap are shared between callers and that thread. stop closes the service,
 * which makes the thread's pending take throw and end its loop.
 */
package com.mivalix.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class FileMonitor {

	private static Logger sLogger = Logger.getLogger(FileMonitor.class);

	private WatchService mWatchService;
	private FileMonitorThread mThread;
	/**
	 * Folders to watch or already watched; addFolder fills it with canonical paths, while the
	 * monitor thread adds absolute paths built from event names.
	 */
	private Collection<String> mFolders = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * Folder path to its WatchKey; a path is a key here only after watchFolder registered it.
	 */
	private Map<String, WatchKey> mMap = Collections.synchronizedMap(new HashMap<String, WatchKey>());
	private List<Observer> mObservers = new ArrayList<Observer>();

	/**
	 * Blocks on take and handles one key per pass until the watch service is closed; callbacks run
	 * on this thread, one after another.
	 */
	class FileMonitorThread extends Thread {

		@Override
		public void run() {
			while (true) {
				try {
					WatchKey aKey = mWatchService.take();
					Path aKeyPath = (Path) aKey.watchable();
					List<WatchEvent<?>> aPollEvents = aKey.pollEvents();

					System.out.println("Start poll events: " + aPollEvents.size());

					if (aPollEvents.isEmpty()) {
						// No events delivered: re-register the watch for this folder
						unwatchFolder(aKeyPath.toFile().getAbsolutePath());
						watchFolder(aKeyPath.toFile().getAbsolutePath());
						continue;
					}

					for (int i = 0; i < aPollEvents.size(); i++) {
						WatchEvent<?> aEvent = aPollEvents.get(i);
						if (aEvent.kind() == StandardWatchEventKinds.OVERFLOW) {
							sLogger.warn("OVERFLOW: " + aKeyPath.toFile().getAbsolutePath());
							continue;
						}
						Path aPath = (Path) aEvent.context();

						// The event context is only the entry name relative to the watched folder,
						// so it is joined to the folder's path to get the full path.
						File aFile = new File(aKeyPath.toAbsolutePath() + File.separator + aPath.toString());

						String aFilepath = aFile.getAbsolutePath();

						System.out.println("Processing: " + aFilepath);

						if (aEvent.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
							// Newly created

							if (!aFile.isHidden() && aFile.canRead()) {

								if (aFile.isDirectory()) {
									if (!mFolders.contains(aFilepath)) {
										// Create a WatchKey
										watchFolder(aFilepath);

										mFolders.add(aFilepath);
									}
								}

								// Fires for both files and directories that are visible and
								// readable; a new directory is registered first, so its own later
								// changes are reported as well.
								invokeCreateObserver(aFilepath, aFile.isDirectory());
							}
						} else if (aEvent.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
							// Removed; a watched path was a directory
							boolean aDirectory = false;
							// The entry no longer exists, so isDirectory cannot be asked; a
							// deleted entry counts as a directory only when its exact path string
							// was registered in mMap.
							if (mMap.containsKey(aFilepath)) {
								unwatchFolder(aFilepath);
								aDirectory = true;
							}

							invokeDeleteObserver(aFilepath, aDirectory);
						} else if (aEvent.kind() == StandardWatchEventKinds.ENTRY_MODIFY) {
							// Modify events are passed on only for regular files, so the flag
							// given to observers here is always false.
							if (aFile.isFile() && !aFile.isHidden() && aFile.canRead()) {
								invokeModifyObserver(aFilepath, aFile.isDirectory());
							}
						}
					}

					System.out.println("RESET:" + aKey + " PATH:" + aKeyPath.toFile().getAbsolutePath());

					// Key no longer valid: re-register the watch
					if (!aKey.reset()) {
						if (mMap.containsKey(aKeyPath.toFile().getAbsolutePath())) {
							unwatchFolder(aKeyPath.toFile().getAbsolutePath());
						}
						if (aKeyPath.toFile().isDirectory()) {
							watchFolder(aKeyPath.toFile().getAbsolutePath());
						}
					}
				} catch (ClosedWatchServiceException e) {
					sLogger.info("Service closed", e);
					e.printStackTrace();
					break;
				} catch (InterruptedException e) {
					sLogger.error("Service interrupted", e);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Callbacks receive the absolute path of the changed entry and whether it is a directory; they
	 * run on the monitor thread.
	 */
	public interface Observer {
		public void create(String aPath, boolean aDirectory);

		public void modify(String aPath, boolean aDirectory);

		public void delete(String aPath, boolean aDirectory);
	}

	/**
	 * Expects the path to be registered in mMap; cancelling the key stops further events for the
	 * folder, and the path is removed from both collections.
	 */
	private void unwatchFolder(String aFilepath) {
		WatchKey aKey = mMap.get(aFilepath);
		aKey.cancel();
		mMap.remove(aFilepath);
		mFolders.remove(aFilepath);
		System.out.println("UNWATCH FOLDER: " + aFilepath);
	}

	/**
	 * Paths that are not readable, visible directories are silently ignored; with aRecurse, every
	 * readable, non-hidden subfolder at any depth is recorded too.
	 */
	public void addFolder(String aFolder, boolean aRecurse) {
		try {
			Path aPath = FileSystems.getDefault().getPath(aFolder);
			File aFile = aPath.toFile();
			if (aFile.isDirectory() && !aFile.isHidden() && aFile.canRead()) {
				mFolders.add(aFile.getCanonicalPath());
				if (aRecurse) {
					mFolders.addAll(FileUtility.getDirectories(aFile.getCanonicalPath(), aRecurse));
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void addObserver(Observer aObserver) {
		mObservers.add(aObserver);
	}

	/**
	 * Observers are called in the order they were added; anything an observer throws is swallowed,
	 * so one failing observer does not keep the others from being told.
	 */
	public void invokeCreateObserver(String aPath, boolean aDirectory) {
		for (Observer aObserver : mObservers) {
			try {
				aObserver.create(aPath, aDirectory);
			} catch (Throwable e) {
			}
		}
	}

	public void invokeDeleteObserver(String aPath, boolean aDirectory) {
		for (Observer aObserver : mObservers) {
			try {
				aObserver.delete(aPath, aDirectory);
			} catch (Throwable e) {
			}
		}
	}

	public void invokeModifyObserver(String aPath, boolean aDirectory) {
		for (Observer aObserver : mObservers) {
			try {
				aObserver.modify(aPath, aDirectory);
			} catch (Throwable e) {
			}
		}
	}

	public void start() {
		mThread = new FileMonitorThread();
		try {
			mWatchService = FileSystems.getDefault().newWatchService();

			// Iterates a copy of mFolders, because watchFolder adds to that same set while the
			// loop runs.
			ArrayList<String> aCopy = new ArrayList<String>(mFolders);
			for (String aFolder : aCopy) {
				watchFolder(aFolder);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// The thread starts only after every recorded folder is registered, so its first take
		// already sees all keys.
		mThread.start();
	}

	/**
	 * Registration covers only the folder itself, not its subfolders, which is why each subfolder
	 * needs its own key; any failure is rethrown as a RuntimeException.
	 */
	private void watchFolder(String aFolder) {
		try {
			Path aPath = Paths.get(aFolder);
			WatchKey aKey = aPath.register(mWatchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE,
					StandardWatchEventKinds.ENTRY_MODIFY);
			mMap.put(aFolder, aKey);
			mFolders.add(aFolder);
			System.out.println("WATCH FOLDER: " + aFolder);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Does nothing before start; clearing both collections means a later start watches nothing
	 * until folders are added again.
	 */
	public void stop() {
		if (mWatchService != null) {
			try {
				mWatchService.close();
				mMap.clear();
				mFolders.clear();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
