/*
 * Same inherited list-name search, bound to the MPAA system attribute by setting mAttributeName in
 * the constructor.
 */
package com.mivalix.view.movie.command;

import com.mivalix.domain.common.SystemAttributes;

import org.springframework.stereotype.Component;

@Component("mpaa_search")
public class JsonGetMpaaRatingNames extends AbstractListNameJsonCommand {

    public JsonGetMpaaRatingNames() {
        mAttributeName = SystemAttributes.MPAA.getName();
    }
}
