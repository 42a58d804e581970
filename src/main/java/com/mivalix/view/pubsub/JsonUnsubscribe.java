/*
 * Removes the subject in "s" from the subscriptions of the session named by "psid".
 */
package com.mivalix.view.pubsub;

import com.mivalix.common.InstanceData;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("unsubscribe")
public class JsonUnsubscribe extends JsonCommand
{
    @Autowired
    private PubSubManager mPubSubManager;
    @Autowired
    private InstanceData mInstanceData;
    
	public JsonUnsubscribe()
	{
		super();
	}

	@Override
	public void work(CommandParameters aParams)
	{
		String aId = aParams.getString("psid");
		// Without "s" the subject is null, and the manager then clears every subject of that
		// session.
		mPubSubManager.unsubscribe(aId, aParams.getString("s"));
	}
}
