/*
 * Session facade over the injected JPA EntityManager. It records a per-thread user filter id
 * obtained from UserRepository, switches flushing to commit time, and can send a SHUTDOWN
 * statement to the database. The fetch group methods do nothing.
 */
package com.mivalix.data.repository;

import com.mivalix.domain.Session;
import com.mivalix.domain.setting.UserRepository;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class SessionImpl implements Session {

    private EntityManager mEntityManager;
    /**
     * Because it is a static ThreadLocal, the id is kept per thread and shared by all instances.
     */
    private static ThreadLocal<Long> mFilterUserId = new ThreadLocal<Long>();

    @Autowired private UserRepository mUserRepository;
     
    public SessionImpl() {
    }

    @Override
    public void addFetchGroup(String aName) {
    }

    @Override
    public void removeFetchGroup(String aName) {
    }

    @Override
    public void filterByUsername(String aUsername) {
        // Stores the id returned by the repository, which is null unless a filtered user matched
        // the name.
        mFilterUserId.set(mUserRepository.filterByUsername(aUsername));
    }

    @Override
    public void noFlushing() {
        // In COMMIT mode, queries no longer flush pending changes first; changes are written at
        // commit.
        mEntityManager.setFlushMode(FlushModeType.COMMIT);
    }

    @PersistenceContext
    @Override
    public void setEntityManager(EntityManager aEntityManager) {
        mEntityManager = aEntityManager;
    }

    @Override
    public EntityManager getEntityManager() {
        return mEntityManager;
    }

    @Override
    public void shutdown() {
        // Any failure is printed and swallowed, so the caller carries on.
        try {
            Query aQuery = getEntityManager().createNativeQuery("SHUTDOWN");
            aQuery.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
