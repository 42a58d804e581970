/*
 * Spring component that enables a named Hibernate fetch profile on the session behind the current
 * transactional EntityManager. The profile applies only to the session found at call time, and the
 * name must match a profile defined in the Hibernate mappings.
 */
package com.mivalix.domain;

import com.mivalix.common.ObjectFactory;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.hibernate.ejb.EntityManagerImpl;
import org.springframework.orm.jpa.EntityManagerFactoryUtils;
import org.springframework.stereotype.Component;

@Component
public class FetchStrategies {
    public final static String GET_MOVIE_DETAILS = "get_movie_details";
    
    public void setFetchStrategy(String aStrategy) {
        getSession().enableFetchProfile(aStrategy);
    }

    private org.hibernate.Session getSession() {
        EntityManagerFactory aManagerFactory = ObjectFactory.lookup(EntityManagerFactory.class);
        EntityManager aEntityManager = EntityManagerFactoryUtils.getTransactionalEntityManager(aManagerFactory);
        // The cast requires the JPA provider to be Hibernate's EntityManagerImpl. Spring returns
        // null when no transactional EntityManager is bound, so this must run inside a
        // transaction.
        return ((EntityManagerImpl) aEntityManager).getSession();
    }
}
