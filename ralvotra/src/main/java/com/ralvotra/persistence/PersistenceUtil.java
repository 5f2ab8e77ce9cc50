/*
 * Saves an entity by inserting it when no row has its key and otherwise merging it, after deleting
 * stored children that the new version no longer holds. The stale check compares stored and
 * incoming entities over the OneToMany, ManyToMany and OneToOne fields of the class and its
 * superclasses. OneToMany children missing from the new collection are deleted, ManyToMany links
 * are dropped without deleting targets, and a replaced or cleared OneToOne target is deleted.
 * Children kept on both sides are checked recursively, and the listener's hooks run before and
 * after the persist or merge.
 */
package com.ralvotra.persistence;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

public class PersistenceUtil
{
    /**
     * Created on first getInstance and reused after that; the class keeps no other state.
     */
    public static PersistenceUtil instance;
    
    private PersistenceUtil() {}
     
    public static PersistenceUtil getInstance() {
        if( instance == null ) {
            System.out.println("a new instance of persistsence util created...");
            instance = new PersistenceUtil();
        }
        return instance;
    }
    
    public Object save( Object newEntity, String primaryKey, EntityManager em ) throws Exception {
        return save( newEntity, primaryKey, em, new PersistenceListener() );
    }
    
    public Object save( Object newEntity, String primaryKey, EntityManager em, PersistenceListener listener ) throws Exception
    {
        // No stored row with primaryKey means insert, otherwise update.
        Object oldEntity = em.find( newEntity.getClass(), primaryKey );
        if( oldEntity == null ) {
            listener.beforeCreate( newEntity );
            em.persist( newEntity );
            listener.afterCreate( newEntity );
        }
        else
        {
            listener.beforeUpdate( newEntity );
            // Stale children are removed while oldEntity still holds the stored state; merging
            // first would copy the new state onto it and leave nothing to compare.
            removeStaleObjects( newEntity, oldEntity, em, listener );
            em.merge( newEntity );
            listener.afterUpdate( newEntity );
        }
        
        // Returns the argument itself, not the managed instance that merge gives back.
        return newEntity;
    }
    
    private void removeStaleObjects( Object newEntity, Object oldEntity, EntityManager em, PersistenceListener listener ) throws Exception {
        // An entity already managed is its own stored copy: there is nothing to compare.
        if( newEntity == oldEntity ) return;
        // A field is read from both objects by name, so newEntity is expected to be of the same
        // class as the stored entity.
        Field[] farr = getRefFields( oldEntity.getClass() );
        for( Field f : farr )
        {
            if( f.isAnnotationPresent(OneToMany.class) ) {
                boolean proceed = true;
                f.setAccessible(true);
                Collection newList = null;
                try {
                    newList = (Collection)f.get(newEntity);
                    //TEST if NewList is accessible
                    newList.size();
                }
                catch(Exception ignore) {
                    // A lazy collection that cannot be loaded throws here, and the field is
                    // skipped with no deletions.
                    System.out.println("ERROR IGNORED ..." + ignore.getMessage() );
                    proceed = false;
                }
                
                if( proceed )
                {
                    //when newlist is null no removal is done as it is assumed that no fetch
                    //was done.
                    Collection oldList = (Collection)f.get(oldEntity);
                    removeStaleObjects( newList, oldList, em, listener );
                }
            }
            else if( f.isAnnotationPresent(ManyToMany.class) ) {
                f.setAccessible(true);
                Collection newList = null;
                try {
                    //test if newList is accessible.
                    newList = (Collection)f.get(newEntity);
                    newList.size();
                    Collection oldList = (Collection)f.get(oldEntity);
                    // removeAll matches by equals, so the child class's equals decides which links
                    // count as the same.
                    oldList.removeAll( newList );
                }
                catch( Exception ignore )
                {
                    System.out.println("ERROR IGNORED ..." + ignore.getMessage() );
                }
                //no need to delete item. just remove the reference
            }
            
            else if( f.isAnnotationPresent( OneToOne.class ) ) {
                f.setAccessible(true);
                Object newObject = null; 
                boolean proceed = true;
                try
                {
                    newObject = f.get(newEntity);
                }
                catch( Exception ignore )
                {
                    proceed = false;
                }
                if( proceed )
                {
                    Object oldObject = f.get(oldEntity);
                    
                    if( newObject != null && oldObject != null ) {
                        // A target that differs by equals means the one-to-one was replaced, so
                        // the old target row is deleted.
                        if( !newObject.equals(oldObject) ) {
                            em.remove( oldObject );
                        }
                        else
                        {
                            //if mappedBy is set, remove deletions on subentities too
                            OneToOne one = f.getAnnotation(OneToOne.class);
                            if( one.mappedBy() != null && one.mappedBy().length() > 0 ) {
                                removeStaleObjects( newObject, oldObject, em, listener );
                            }
                            
                        }
                    }
                    else if( newObject == null && oldObject != null ) {
                        // Clearing the field on the new entity deletes the stored target; a new
                        // target where none was stored deletes nothing.
                        em.remove( oldObject );
                    }
                    
                }
                
            }
        }
    }
    
    private void removeStaleObjects( Collection newList, Collection oldList, EntityManager em, PersistenceListener listener ) throws Exception {
        if( newList == null ) return;
        // A null stored collection leaves nothing to delete.
        if( oldList == null ) return;
        
        //objects present in both lists are kept and checked recursively
        for( Object newObject : newList )
        {
            // Matching is by equals, so which stored children count as kept depends on how the
            // child class defines equals.
            Object oldObject = findObjectInCollection( newObject, oldList );
            if( oldObject != null )
            {    
                //take out the oldobject and what is part of them and update them too.
                oldList.remove( oldObject );
                removeStaleObjects( newObject, oldObject, em, listener );
            }
        }
        
        //all left is to be deleted. have to delete each item in here
        for( Object o : oldList )
        {
            // Example: stored {A, B, C} and new {A, C}: A and C are taken out and checked
            // recursively, and B is left and deleted.
            em.remove( o );
        }
    }
    
    /**
     * Returns the first element equal to objToFind, or null when none matches.
     */
    private Object findObjectInCollection( Object objToFind, Collection list ) {
        for( Object o : list )
        {
            if( objToFind.equals( o ) ) return o;
        }
        return null;
    }
    
    /**
     * Fields of the class come before those of its superclasses, in declaration order within each
     * class.
     */
    private Field[] getRefFields( Class clazz ) {
        List<Field> fields = new ArrayList();
        fetchRefFields( clazz, fields );
        return fields.toArray( new Field[fields.size()] );
    }
    
    private void fetchRefFields( Class clazz, List<Field> fields )
    {        
        Field[] farr = clazz.getDeclaredFields();
        for( Field f : farr )
        {
            try {
                if( f.isAnnotationPresent(OneToMany.class) || 
                    f.isAnnotationPresent(ManyToMany.class) ||
                    f.isAnnotationPresent(OneToOne.class) ) {
                    fields.add(f);
                }
            }
            catch( Exception ignore ) {}
        }
        
        // The walk stops before Object, so fields are collected from every class of the entity's
        // hierarchy below it.
        if( clazz.getSuperclass() != Object.class ) {
            fetchRefFields( clazz.getSuperclass(), fields );
        }
    }
}
