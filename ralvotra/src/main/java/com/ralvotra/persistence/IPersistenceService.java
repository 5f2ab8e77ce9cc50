/*
 * Remote contract for saving an entity as an insert or an update, loading one by key and listing
 * query results, each call using the EntityManager the caller passes in.
 */
package com.ralvotra.persistence;

import java.util.List;

import javax.ejb.Remote;
import javax.persistence.EntityManager;

@Remote
public interface IPersistenceService
{
    /**
     * The primary key value decides between insert and update.
     */
    Object save(Object newEntity, String primaryKey, EntityManager em) throws Exception;
    /**
     * The listener's callbacks run before and after the create or the update.
     */
    Object save(Object newEntity, String primaryKey, EntityManager em, PersistenceListener listener) throws Exception;
    <T> T find( Class<T> clazz, String primaryKey, EntityManager em ) throws Exception;
    List getList(AbstractQuery query, EntityManager em) throws Exception;
    
}
