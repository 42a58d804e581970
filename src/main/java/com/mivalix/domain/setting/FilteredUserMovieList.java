/*
 * Joins a user to a list of movies through the FILTERED_APP_USER_LIST table, with the user stored
 * in APP_USER_ID. The connector base class is parameterized on User. setHolder is the generic
 * holder entry point and only delegates to setUser, so both paths write the same field.
 * MovieUserListener is registered to receive this entity's JPA lifecycle callbacks.
 */
package com.mivalix.domain.setting;

import com.mivalix.domain.list.AbstractListOfMoviesConnector;
import com.mivalix.domain.movie.MovieUserListener;

import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@Entity
@Table(name = "FILTERED_APP_USER_LIST")
@EntityListeners(MovieUserListener.class)
public class FilteredUserMovieList extends AbstractListOfMoviesConnector<User>
{
    /**
     * This user link is required. With NotFound IGNORE, an APP_USER_ID with no matching user row
     * loads as null instead of raising an error.
     */
    @ManyToOne( optional = false )
    @LazyToOne(LazyToOneOption.NO_PROXY)
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "APP_USER_ID", referencedColumnName = "ID")
    private User mUser;

    public void setHolder(final User aHolder)
    {
        setUser(aHolder);
    }
    
    public User getUser()
    {
        return mUser;
    }

    public void setUser(final User aUser)
    {
        mUser = aUser;
    }
}
