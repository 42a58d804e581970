/*
 * Per-thread map from cache keys to query results, created on first use. clear drops it by setting
 * the thread's value to null. SessionAdvice clears it before each session call, so entries live
 * from one session call until the next on that thread.
 */
package com.mivalix.common.aop;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class QueryCache {
	
	private static ThreadLocal<Map<Serializable, Object>> mThreadQueryCache = new ThreadLocal<Map<Serializable, Object>>();
	
	private static Map<Serializable, Object> getQueryCache(){
		if(mThreadQueryCache.get() == null){
			mThreadQueryCache.set(new HashMap<Serializable, Object>());
		}
		return mThreadQueryCache.get();
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T getQueryResults(Serializable aKey){
		return (T)getQueryCache().get(aKey);
	}
	
	public static void putQueryResults(Serializable aKey, Object aResults){
		getQueryCache().put(aKey, aResults);
	}
	
	public static void clear(){
		mThreadQueryCache.set(null);
	}
}
