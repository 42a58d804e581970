/*
 * Keeps one StreamState per session id in a static synchronized map shared by all instances, and
 * hands the current session's state to callers, creating it on demand. destroyAll tears down every
 * state held in the map.
 */
package com.mivalix.view.movie.stream;

import com.mivalix.common.InstanceData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HttpLiveStreamManager
{
	public static Map<String, StreamState> sState = Collections.synchronizedMap(new HashMap<String, StreamState>());

	@Autowired
	private InstanceData mInstanceData;

	public static void destroyAll()
	{
		// Iterates a snapshot copy, so the loop is not disturbed if the map changes while states
		// are destroyed.
		for (StreamState aState : new ArrayList<StreamState>(sState.values()))
		{
			aState.destroy();
		}
	}

	public static void debug(String aMessage)
	{
	}

	public StreamState getStreamState(boolean aCreate)
	{
		String aSessionId = mInstanceData.getSessionId();

		if (aSessionId != null)
		{
			// Locking the map makes the lookup and the insert one step, so two requests of the
			// same session cannot each create a state.
			synchronized (sState)
			{
				StreamState aState = sState.get(aSessionId);

				if (aState == null && aCreate)
				{
					aState = new StreamState();
					sState.put(aSessionId, aState);
				}

				return aState;
			}
		}

		// Without a session id no state is returned or created, whatever aCreate says.
		return null;
	}

}
