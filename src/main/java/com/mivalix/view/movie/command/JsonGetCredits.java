/*
 * Registered as credits_search; sets mAttributeName to the literal cwCredits rather than a
 * SystemAttributes entry.
 */
package com.mivalix.view.movie.command;

import org.springframework.stereotype.Component;

@Component("credits_search")
public class JsonGetCredits extends AbstractListNameJsonCommand {
    public JsonGetCredits() {
        mAttributeName = "cwCredits";
    }
}
