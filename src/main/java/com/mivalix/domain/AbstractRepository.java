/*
 * Generic repository contract for looking up, counting, adding, detaching and deleting entities of
 * type T. The three findByIds overloads differ only in the collection type they take and return.
 */
package com.mivalix.domain;

import com.mivalix.domain.movie.SearchResults;

import java.util.Collection;
import java.util.List;

public interface AbstractRepository<T> {
    public T findById(Long aId);
    public SearchResults<T> findLikeName(String aName, Integer aLimit);
    public List<T> findByIds(Long[] aIds);
    public List<T> findByIds(List<Long> aIds);
    public Collection<T> findByIds(Collection<Long> aIds);
    public Integer getCount();
    public void add(T aEntity);
    public void detach(T entity);
    public void detach(Collection<T> entities);
    /**
     * Unlike add and detach, delete accepts any Object rather than only T.
     */
    public void delete(Object aEntity);
    public void deleteAll(Collection<? extends AbstractPersistentObject> aEntities);
    public void deleteAll();
    public Collection<T> all();
    public void flush();
}
