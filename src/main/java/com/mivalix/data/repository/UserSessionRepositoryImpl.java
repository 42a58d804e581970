/*
 * Finds UserSession entities by user: either the one with a given session id, or all of that
 * user's sessions.
 */
package com.mivalix.data.repository;

import com.mivalix.domain.setting.User;
import com.mivalix.domain.setting.UserSession;
import com.mivalix.domain.setting.UserSessionRepository;

import java.util.ArrayList;
import java.util.Collection;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class UserSessionRepositoryImpl extends AbstractRepositoryImpl<UserSession> implements
        UserSessionRepository {

    @Override
    public UserSession findByUserAndSessionId(User aUser, String aSessionId) {
        Query aQuery =
                getEntityManager().createQuery(
                        "SELECT us FROM UserSession us WHERE us.mUser=:aUser AND us.mSessionId=:aSessionId");
        aQuery.setParameter("aUser", aUser);
        aQuery.setParameter("aSessionId", aSessionId);
        // The inherited first helper reduces the matches for this user and session id to one
        // entity.
        return first(aQuery.getResultList());
    }

    @Override
    public Collection<UserSession> findByUser(User aUser) {
        Query aQuery = getEntityManager().createQuery("SELECT us FROM UserSession us WHERE us.mUser=:aUser");
        aQuery.setParameter("aUser", aUser);
        // Returns all of the user's sessions, copied into a new ArrayList.
        return new ArrayList<UserSession>(aQuery.getResultList());
    }

}
