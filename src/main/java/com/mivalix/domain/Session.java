/*
 * Contract for a persistence session: adding and removing fetch groups by tag, disabling flushing,
 * shutting down, filtering by username, and holding an EntityManager.
 */
package com.mivalix.domain;

import javax.persistence.EntityManager;

public interface Session {
    public void addFetchGroup(String aTag);
    public void removeFetchGroup(String aTag);
    
    public void noFlushing();
    public void shutdown();
    
    public void filterByUsername(String aUsername);

    public void setEntityManager(EntityManager aEntityManager);
    public EntityManager getEntityManager();
}
