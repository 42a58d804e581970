/*
 * Registered as country_search; the constructor only sets the inherited mAttributeName to the
 * country system attribute's name.
 */
package com.mivalix.view.movie.command;

import com.mivalix.domain.common.SystemAttributes;

import org.springframework.stereotype.Component;

@Component("country_search")
public class JsonGetCountryNames extends AbstractListNameJsonCommand {
    public JsonGetCountryNames() {
        mAttributeName = SystemAttributes.COUNTRY.getName();
    }
}
