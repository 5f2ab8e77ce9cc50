package com.ralvotra.persistence;

import java.util.List;

import javax.ejb.Remote;
import javax.persistence.EntityManager;

@Remote
public interface IPersistenceService
{
    /**
     * alias is passed on as the primary key value that decides between insert and update.
     */
    Object save(Object newEntity, String alias, EntityManager em) throws Exception;
    Object save(Object newEntity, String alias, EntityManager em, PersistenceListener listener) throws Exception;
    <T> T find( Class<T> clazz, String primaryKey, EntityManager em ) throws Exception;
    List getList(AbstractQuery query, EntityManager em) throws Exception;
    
}
