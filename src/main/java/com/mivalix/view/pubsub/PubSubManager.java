/*
 * Delivers JSON messages to long-polling sessions by subject. Per session id it keeps subscribed
 * subjects, a pending message queue, a Connection with the last contact time and a lock object.
 * postMessage queues messages for subscribed sessions and notifies their lock, and getNextMessage
 * waits on that lock and drains the queue. The maps are guarded by this object's monitor, while
 * waiting happens on the per-session locks.
 */
package com.mivalix.view.pubsub;

import com.mivalix.common.WildcardDictionary;
import com.mivalix.domain.SessionData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class PubSubManager
{

    public static String SUBJECT_MAINT_LOG_UPDATE = "subMLogUpd.";
    public static String SUBJECT_MAINT_RUNNING = "subMRun";
    public static String SUBJECT_QUEUE_DELTAS = "subQDeltas";
    
	public static class Message
	{
	    private String mSubject;
	    private String mValue;
	    
	    public Message(String aSubject, String aValue)
	    {
	        mSubject = aSubject;
	        mValue = aValue;
	    }
        public String getSubject()
        {
            return mSubject;
        }
        public void setSubject(String aSubject)
        {
            mSubject = aSubject;
        }
        public String getValue()
        {
            return mValue;
        }
        public void setValue(String aValue)
        {
            mValue = aValue;
        }
	}
	
	private HashMap<String, Connection> mAlive = new HashMap<>();  
	private HashMap<String, Collection<String>> mListeners = new HashMap<>();
	private HashMap<String, List<Message>> mMessages = new HashMap<>();		
	private WildcardDictionary<String, List<Callback>> mCallbacks = new WildcardDictionary<>();		
	/**
	 * Static, so every instance of this class shares these lock objects, which getLockObject
	 * creates on first use.
	 */
	private static Map<String, Object> mLockObjs = Collections.synchronizedMap(new HashMap<>());
			
	public synchronized void register(String aSubject, Callback aCallback)
	{	    
	    // A subject can hold several callbacks, which run in registration order; registering one
	    // twice makes it run twice.
	    List<Callback> aCallbacks = mCallbacks.get(aSubject);
	    if (aCallbacks == null)
	    {
	        aCallbacks = new ArrayList<Callback>();
	        mCallbacks.put(aSubject, aCallbacks);
	    }
	    aCallbacks.add(aCallback);
	}
	
	public void subscribe(String aSessionIID, String aSubject)
	{
	    List<Callback> aCallbacks = null;
	    synchronized (this)
	    {
            Collection<String> aSubjects = mListeners.get(aSessionIID);
            if (aSubjects == null)
            {
                aSubjects = new HashSet<>();
                mListeners.put(aSessionIID, aSubjects);
            }
            aSubjects.add(aSubject);
            // The callbacks are copied under the monitor and run after leaving it, so a concurrent
            // register cannot change the list being iterated. Subscribing to a subject already
            // held still runs them.
            aCallbacks = mCallbacks.get(aSubject);
            if (aCallbacks != null)
                aCallbacks = new ArrayList<>(aCallbacks);
	    }
	    
	    if (aCallbacks != null)
	    {
	        for (Callback aCB : aCallbacks)
	            aCB.onSubscribe(aSubject, aSessionIID);
	    }
	}   
	
	public synchronized void unsubscribe(String aPubSubID, String aSubject)
	{
		Collection<String> aSubjects = mListeners.get(aPubSubID);		
		if (aSubjects != null)
		{
			// A null subject empties the set but keeps the key, so broadcasts still visit the
			// session and deliver nothing.
			if (aSubject == null)
				aSubjects.clear();
			else
				aSubjects.remove(aSubject);
		}
	}
	
	public void postMessage(String aSubject, String aJsonObject)
	{
		Message aMsg = new Message(aSubject, aJsonObject);
		Collection<String> aSessions;
		synchronized(this)
		{
			// Session ids are snapshotted under the monitor, and the per-session overload then
			// checks each subscription again. Every matching queue gets the same Message instance.
			aSessions = new ArrayList<>(mListeners.keySet());
		}		
		for (String aPubSubID : aSessions)
			postMessage(aPubSubID, aMsg);
	}
	
	private void postMessage(String aPubSubID, Message aMsg)
	{
		Object lo = null;
		synchronized (this)
		{
			Collection<String> aSubjects = mListeners.get(aPubSubID);
			// Only sessions subscribed to the exact subject at posting time get the message; it is
			// not kept for later subscribers.
			if ((aSubjects != null) && (aSubjects.contains(aMsg.getSubject()))) 
			{
				List<PubSubManager.Message> aMessages = mMessages.get(aPubSubID);
				if (aMessages == null)
				{
					aMessages = new ArrayList<PubSubManager.Message>();
					mMessages.put(aPubSubID, aMessages);
				}
				aMessages.add(aMsg);
				lo = getLockObject(aPubSubID);
			}
		}
		
		if (lo != null)
		{
			synchronized (lo)
			{
				lo.notify();
			}
		}
	}
	
	public void postMessage(String aPubSubID, String aSubject, String aJsonObject)
	{		
		postMessage(aPubSubID, new Message(aSubject, aJsonObject));
	}
	
	/**
	 * Every caller holds this object's monitor, which makes the get-then-put atomic.
	 */
	private Object getLockObject(String aPubSubID)
	{
		Object lo = mLockObjs.get(aPubSubID);		
		if (lo == null)
		{
			lo = new Object();
			mLockObjs.put(aPubSubID, lo);
		}
		return lo;
	}
	
	public synchronized Collection<Connection> getActiveConnections()
	{
	    Collection<Connection> aActive = new ArrayList<>();
	    for (Connection aConn : mAlive.values())
	    {
	        if (isConnectionAlive(aConn))
	            aActive.add(aConn);
	    }
	    return aActive;
	}
    
    public synchronized boolean isConnectionAlive(Connection aConn)
    {
        String aSessionIID = aConn.getSessionIID();
        Calendar now = Calendar.getInstance();
        // The cutoff is 6 seconds back for an unloaded connection and 130 otherwise. A connection
        // last contacted 10 seconds ago is alive unless unloaded. The timestamp comes from the
        // Connection stored under the session id.
        now.add(Calendar.SECOND, aConn.isUnloaded() ? -6 : -130);
        Connection t = mAlive.get(aSessionIID);
        return ((t != null) && t.getLastContact().after(now));
    }
    
	public class Connection
	{
	    private String mSessionIID;
	    private String mUsername;
	    private SessionData.SourceType mSource;
	    private Calendar mLastContact;
	    private boolean mUnloaded;
	    
	    public Connection(String aSessionIID, String aUsername, SessionData.SourceType aSource)
	    {
	        super();
	        mSessionIID = aSessionIID;
	        update(aUsername, aSource);
	    }
	    public void update(String aUsername, SessionData.SourceType aSource)
	    {
	        mUsername = aUsername;
	        mSource = aSource;
	        mLastContact = Calendar.getInstance();
	        mUnloaded = false;
	    }
        public Calendar getLastContact()
        {
            return mLastContact;
        }
        public String getSessionIID()
        {
            return mSessionIID;
        }
        public String getUsername()
        {
            return mUsername;
        }
        public SessionData.SourceType getSource()
        {
            return mSource;
        }
        public boolean isUnloaded()
        {
            return mUnloaded;
        }
        public void setUnloaded(boolean aUnloaded)
        {
            this.mUnloaded = aUnloaded;
        }	    
	}
	
	public String getNextMessage(String aSessionIID, String aUsername, SessionData.SourceType aSourceType, long aWait)
	{

	    updateOrAddConnection(aSessionIID, aUsername, aSourceType);
        long aStart = System.currentTimeMillis();
	    Object lo;
	    
	    boolean aFirst = true;
	    while (true)
	    {
	        if (!aFirst && (aWait != 0) && ((System.currentTimeMillis() - aStart) >= aWait))
                return null;
            aFirst = false;
	        
    	    synchronized (this)
    	    {
    	        lo = getLockObject(aSessionIID);
    	    }
    	    
    	    // Holding the session lock across the empty check and the wait means a notify, which
    	    // needs the same lock, cannot fall in between and be lost. After waking, timing out or
    	    // being interrupted, the queue is read once more and may give null.
    	    synchronized (lo)
    	    {
    	        String aMsg = next(aSessionIID);
    	        if (aMsg == null) 
    	        {
    	            // A wait of 0 waits until a message is published, as wait() does.
    	            try { lo.wait(aWait); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    	            return next(aSessionIID);
    	        } 
    	        else
                    return aMsg;
    	    }	    
	    }
	}
	
    /**
     * update also clears the unloaded flag, so a poll after unload restores the 130-second
     * liveness window.
     */
    private synchronized void updateOrAddConnection(String aSessionIID, String aUsername, SessionData.SourceType aSourceType)
    {
        Connection aConn = mAlive.get(aSessionIID);
        if (aConn == null)
        {
            mAlive.put(aSessionIID, new Connection(aSessionIID, aUsername, aSourceType));
        }
        else
        {
            aConn.update(aUsername, aSourceType);
        }
    }

    private synchronized String next(String aSessionIID)
	{
		Collection<String> aSubjects = mListeners.get(aSessionIID);
		List<Message> aMessages = mMessages.get(aSessionIID);
		if ((aMessages == null) || aMessages.isEmpty()) 
			return null;
		else
		{
			StringBuilder b = new StringBuilder();
			// With subjects {A} and queued A with payload 1 and B with payload 2, session x gets
			// {"id":"x","msgs":[{"s":"A","pl":1}]}. Payloads are inserted as raw text, so they
			// must already be JSON. If subjects exist but none match, an empty msgs array is
			// returned, not null.
			if ((aSubjects != null) && !aSubjects.isEmpty())
			{
				b.append("{\"id\":\"").append(aSessionIID).append("\",\"msgs\":[");
				String aComma = "";
				for (Message aMsg : aMessages)
				{
                    if (aSubjects.contains(aMsg.getSubject())) 
                    {
                        b.append(aComma);
                        b.append("{" + "\"s\":\""+aMsg.getSubject()+"\",\"pl\":" + aMsg.getValue() + "}");
                        aComma = ",";
                    }
				}
				b.append("]}");
			}
			// The queue is cleared in every case, so messages for dropped subjects are discarded,
			// and with no subjects null is returned.
			aMessages.clear();			
			return (b.length() == 0) ? null : b.toString();
		}
	}
	
	public void unload(String aSessionIID)
	{
		Object lo = null;
		synchronized (this)
		{
		    Connection aConn = mAlive.get(aSessionIID);
		    if (aConn != null)
		    {
    			lo = getLockObject(aSessionIID);
    			
    			aConn.setUnloaded(true);
    			
                 // These null out the listeners and messages lists
    			mListeners.put(aSessionIID, null);
    			// After this, postMessage queues nothing for the session and a later subscribe
    			// creates a new set. The keys stay, so broadcasts still iterate this id.
    			mMessages.put(aSessionIID, null);
		    }
		}
		// A poll blocked on this session wakes, finds the null queue and returns null.
		if (lo != null)
		{
			synchronized (lo)
			{				
				lo.notify();
			}
		}
	}

	public interface Callback
	{
	    public void onSubscribe(String aSubject, String aSessionIID);
	}
}
