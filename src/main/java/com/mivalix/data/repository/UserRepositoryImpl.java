/*
 * Queries and maintains User entities and their MovieUser links. filterByUsername connects the
 * two: it looks the user up by name. If that user is marked filtered, it turns on the Hibernate
 * filter "userFilter" with the user's id; otherwise it turns that filter off. Later queries on the
 * same Hibernate session are then filtered by that id or not filtered at all. The MovieUser
 * methods work on the MOVIE_APP_USER table through native SQL.
 */
package com.mivalix.data.repository;

import com.mivalix.domain.movie.MovieUser;
import com.mivalix.domain.setting.User;
import com.mivalix.domain.setting.UserRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;

@Repository
public class UserRepositoryImpl extends AbstractRepositoryImpl<User> implements UserRepository {

    private Logger mLogger = Logger.getLogger(UserRepositoryImpl.class);

    @Override
    public User findByName(String aName) {
        Query aQuery = getEntityManager().createQuery("SELECT u FROM User u WHERE u.mName = :aName");
        aQuery.setParameter("aName", aName);
        return first(aQuery.getResultList());
    }

    @Override
    public Long filterByUsername(String aUsername) {
        Session aSession = null;
        try {
            // unwrap succeeds only when the JPA provider is Hibernate. If it fails, the filter is
            // left as it was, but the user id is still returned below.
            aSession = getEntityManager().unwrap(Session.class);
        } catch (Exception e1) {
            mLogger.info("Unable to get hibernate session.", e1);
        }
        if (aUsername != null) {
            User aUser = findByName(aUsername);
            // Only a user whose isFiltered is true yields an id. A null name, an unknown name or
            // an unfiltered user falls through to disabling the filter and returning null.
            if (aUser != null && aUser.isFiltered()) {
                if (aSession != null) {
                    org.hibernate.Filter aFilter = aSession.enableFilter("userFilter");
                    aFilter.setParameter("userid", aUser.getId());
                }
                return aUser.getId();
            }
        }

        if (aSession != null) {
            aSession.disableFilter("userFilter");
        }
        return null;
    }

    @Override
    public Collection<User> findFiltered() {
        // The filtered flag is stored as the character value 'Y'.
        Query aQuery = getEntityManager().createQuery("SELECT u FROM User u WHERE u.mFiltered = 'Y'");
        return new ArrayList<User>(aQuery.getResultList());
    }

    @Override
    public void removeAllMovieUsers() {
        // Empties the whole link table, for every user.
        Query aQuery = getEntityManager().createNativeQuery("TRUNCATE TABLE MOVIE_APP_USER");
        aQuery.executeUpdate();
    }

    @Override
    public void add(MovieUser aMovieUser) {
        getEntityManager().persist(aMovieUser);
    }

    @Override
    public void deleteAllMovieUsers(Collection<User> aUsers) {
        // Returns early because an empty IN list would be invalid SQL.
        if (aUsers == null || aUsers.isEmpty()) {
            return;
        }
        Query aQuery =
                getEntityManager().createNativeQuery(
                        "DELETE FROM MOVIE_APP_USER u WHERE u.APP_USER_ID in (" + buildInList(aUsers) + ")");
        aQuery.executeUpdate();
    }

    @Override
    public List<User> findActive() {
        // Only active users are returned, ordered by name.
        Query aQuery = getEntityManager().createQuery("SELECT u FROM User u WHERE u.mActive = 'Y' ORDER BY u.mName");
        return new ArrayList<User>(aQuery.getResultList());
    }

}
