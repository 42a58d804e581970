/*
 * Registers the inherited list-name search for the movie release date country attribute, naming
 * that attribute in the constructor through mAttributeName.
 */
package com.mivalix.view.movie.command;

import com.mivalix.domain.common.SystemAttributes;

import org.springframework.stereotype.Component;

@Component("release_date_country_search")
public class JsonGetMovieReleaseDateCountryNames extends AbstractListNameJsonCommand {

    public JsonGetMovieReleaseDateCountryNames() {
        mAttributeName = SystemAttributes.MOVIE_RELEASE_DATE_COUNTRY.getName();
    }
}
