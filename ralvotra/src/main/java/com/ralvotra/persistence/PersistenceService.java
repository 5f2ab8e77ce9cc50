/*
 * A stateless EJB that hands saves to the shared PersistenceUtil, loads single entities by key,
 * and runs an AbstractQuery's text with its paging window applied. The EntityManager is passed in
 * by the caller on each call.
 */
package com.ralvotra.persistence;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.Query;

@Stateless
public class PersistenceService implements IPersistenceService {

    
    public Object save(Object newEntity, String primaryKey, EntityManager em) throws Exception {
        return PersistenceUtil.getInstance().save( newEntity, primaryKey, em );
    }

    public Object save(Object newEntity, String primaryKey, EntityManager em, PersistenceListener listener) throws Exception {
        // A null listener falls back to the plain save, which runs with a listener whose hooks do
        // nothing.
        if( listener == null ) {
            return PersistenceUtil.getInstance().save( newEntity, primaryKey, em );
        }
        return PersistenceUtil.getInstance().save( newEntity, primaryKey, em, listener );
    }
    
    public <T> T find(Class<T> clazz, String primaryKey, EntityManager em) throws Exception {
        // A key with no row gives null, which is returned as it is; a loaded object has its
        // relations fetched by QueryUtil.fetchAll before returning.
        T obj = em.find( clazz, primaryKey );
        if( obj != null ) QueryUtil.getInstance().fetchAll( obj );
        return obj;
    }
    
    public List getList(AbstractQuery query, EntityManager em) throws Exception {
        // Only getEjbql's text is run, so any conditions must already be part of it.
        Query q = em.createQuery(query.getEjbql());
        query.setQuery(q);
        return q.getResultList();
    }
    
}
