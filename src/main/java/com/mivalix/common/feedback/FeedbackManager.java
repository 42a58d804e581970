package com.mivalix.common.feedback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * The FeedbackManager is used to pass messages back to the user about how an
 * operation is performing. Messages are stored with an ID and are retrieved
 * with the same ID.
 */
public class FeedbackManager {
	// The amount of time (in milliseconds) a caller waits for a new feedback
	// message
	private static final long TIMEOUT = 5000;

	// always will be there, just for synchronization purposes
	private static FeedbackManager mFeedbackManager = new FeedbackManager();
	/**
	 * Each thread keeps its own operation ID until a later registerOperation call replaces it.
	 * This class never removes it.
	 */
	private static ThreadLocal<String> mOperationId;

	// This is a list of messages that are sent to the JSP page.
	// The Key of this map is the Operation ID (the automatically generated ID
	// or taken from the OperationId
	// param).
	private Map<String, FeedbackOperation> mQueues;

	// This is a list of pages that the page should be sent to
	private Map<String, CachedPage> mPageQueue;

	private Logger mLogger;

	private FeedbackManager() {
		mLogger = Logger.getLogger(this.getClass());
		mPageQueue = new HashMap<String, CachedPage>();
		mQueues = new HashMap<String, FeedbackOperation>();
		// Runs once, from the static initializer, because the constructor is private.
		mOperationId = new ThreadLocal<String>();
	}

	/**
	 * Associates the current thread with the given operation ID so that
	 * feedback messages added later on this thread are stored under it. Blank
	 * IDs are ignored.
	 * 
	 * @param aOperationId
	 *            The ID to give to the feedback queue
	 */
	public static void registerOperation(String aOperationId) {
		// Null or whitespace-only IDs become null, which leaves the thread's previous ID in place.
		String anOperationId = StringUtils.stripToNull(aOperationId);
		if (anOperationId != null) {
			mFeedbackManager._registerOperation(anOperationId);
		}
	}

	private synchronized void _registerOperation(String aOperationId) {
		mOperationId.set(aOperationId);
	}

	/**
	 * Cleans out message information that is not in use. Once a sufficient
	 * amount of time has gone past, the stored messages are wiped out. (Right
	 * now this is a hard coded valued of 10 minutes, but could be driven off a
	 * property value instead).
	 * 
	 * This method should be called with some frequency.
	 */
	public static void clean() {
		mFeedbackManager._clean();
	}

	private synchronized void _clean() {
		for (Iterator<Map.Entry<String, FeedbackOperation>> aItr = mQueues.entrySet().iterator(); aItr.hasNext();) {
			Map.Entry<String, FeedbackOperation> e = aItr.next();
			// Drops queues that have been idle for more than ten minutes (see FeedbackOperation).
			// Removing through the iterator avoids ConcurrentModificationException.
			if (e.getValue().okayToRemove() == true) {
				aItr.remove();
			}
		}
	}

	/**
	 * The next Feedback message for the queue matching the OperationId is
	 * returned. If no message is available, a caller will block until a message
	 * becomes available, or a max amount of time has elapsed.
	 * 
	 * @param aOperationId
	 *            The ID of the queue to look up
	 */
	public static Feedback getFeedback(String aOperationId) {
		return mFeedbackManager._getFeedback(aOperationId);
	}

	/**
	 * Not synchronized on the manager, so a reader blocked for up to TIMEOUT does not hold up
	 * writers or other readers. The wait uses the queue's own monitor instead.
	 */
	private Feedback _getFeedback(String aOperationId) {
		// Polling an unknown ID creates an empty queue for it, which clean() removes later.
		FeedbackOperation aQueue = getQueue(aOperationId);
		Feedback aFeedback = aQueue.getFeedback();
		if (aFeedback == null) {
			// block for a bit...
			try {
				synchronized (aQueue) {
					mLogger.info("waiting on feedback queue fbid(" + aOperationId + ")");
					// Returns on a notify from _addFeedback or after 5 seconds, and the queue is
					// re-checked either way. An interrupt skips the re-check, so the result is
					// null.
					aQueue.wait(TIMEOUT);
				}
				aFeedback = aQueue.getFeedback();
			} catch (InterruptedException e) {
			}
		}
		if (aFeedback != null) {
			mLogger.info("feedback found on queue fbid(" + aOperationId + "): " + aFeedback);
		}
		return aFeedback;
	}

	/**
	 * Synchronized so that two threads cannot each create a separate queue for the same ID.
	 */
	private synchronized FeedbackOperation getQueue(String aOperationId) {
		FeedbackOperation aQueue = mQueues.get(aOperationId);
		if (aQueue == null) {
			aQueue = new FeedbackOperation();
			mQueues.put(aOperationId, aQueue);
		}
		return aQueue;
	}

	/**
	 * Add a new message to the queue associated with the current thread at the
	 * given level. For example, when adding a movie, add L1 "Adding Movie" and
	 * then L2 "Metadata acquired:"
	 * 
	 * If an operation had never been registered for the thread with
	 * registerOperation() then calls to this function will do nothing.
	 * 
	 * @param aLevel
	 *            The level to add the message at
	 * @param aText
	 *            The content of the message
	 */
	public static void addFeedback(FeedbackLevel aLevel, String aText) {
		mFeedbackManager._addFeedback(aLevel, aText);
	}

	private void _addFeedback(FeedbackLevel aLevel, String aText) {
		String aOperationId = mOperationId.get();
		// When no operation is registered on this thread, the message is dropped without being
		// logged.
		if (aOperationId != null) {
			FeedbackOperation aQueue = getQueue(aOperationId);
			aQueue.addItem(aLevel, aText);
			mLogger.info("fbid(" + aOperationId + ") " + aLevel + ": " + aText);
			synchronized (aQueue) {
				aQueue.notify(); // since we added an item, wake a waiting
				// reader (if there is one)
			}
		}
	}

	/**
	 * Save a page for later replay under the given operation ID.
	 * 
	 * @param aOperationId
	 *            The ID to save the page under
	 * @param aPage
	 *            The page to replay later
	 */
	public static void savePage(String aOperationId, CachedPage aPage) {
		mFeedbackManager._savePage(aOperationId, aPage);
	}

	private void _savePage(String aOperationId, CachedPage aPage) {
		// A page with a null ID is never stored. A later save under the same ID replaces the
		// earlier page.
		if (aOperationId != null) {
			// The page map uses its own lock, separate from the manager's, so page traffic does
			// not contend with queue lookups.
			synchronized (mPageQueue) {
				mPageQueue.put(aOperationId, aPage);
			}
		}
	}

	/**
	 * Return and remove the saved page for a particular OperationId. The
	 * returned page can then be executed to replay it.
	 * 
	 * @param aOperationId
	 * @return the saved page, or null if there is none
	 */
	public static CachedPage getPage(String aOperationId) {
		return mFeedbackManager._getPage(aOperationId);
	}

	private CachedPage _getPage(String aOperationId) {
		CachedPage aPage = null;
		if (aOperationId != null) {
			synchronized (mPageQueue) {
				aPage = mPageQueue.get(aOperationId);
				// Removing the page means each one can be replayed only once; a second call
				// returns null.
				mPageQueue.remove(aOperationId);
			}
		}
		if (aPage != null) {
			return aPage;
		} else {
			return null;
		}
	}

}
