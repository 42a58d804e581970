/*
 * Exposes the inherited list-name command as the bean "AttrSearch", with no members of its own.
 */
package com.mivalix.view.movie.command;

import org.springframework.stereotype.Component;

@Component("AttrSearch")
public class JsonGetNames extends AbstractListNameJsonCommand {

}
