/*
 * Handles the "unload" command: work() passes the session id held in InstanceData to
 * PubSubManager.unload and does nothing else.
 */
package com.mivalix.view;

import com.mivalix.common.InstanceData;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;
import com.mivalix.view.pubsub.PubSubManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "unload")
public class JsonUnload extends JsonCommand {

  // Injected beans
  @Autowired private PubSubManager mPubSubManager;
  @Autowired private InstanceData mInstanceData;

  @Override
  public void work(CommandParameters aParams) {
    mPubSubManager.unload(mInstanceData.getSessionId());
  }

}
