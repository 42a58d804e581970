/*
 * Registered as company_search; the constructor only sets the inherited mAttributeName to the
 * company system attribute's name.
 */
package com.mivalix.view.movie.command;

import com.mivalix.domain.common.SystemAttributes;

import org.springframework.stereotype.Component;

@Component("company_search")
public class JsonGetCompanyNames extends AbstractListNameJsonCommand {
    public JsonGetCompanyNames() {
        mAttributeName = SystemAttributes.COMPANY.getName();
    }
}
