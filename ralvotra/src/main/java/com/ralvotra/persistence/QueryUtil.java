/*
 * Forces the lazy JPA relations of an entity graph to load through reflection, and runs list
 * queries built from an AbstractQuery. The public fetchAll starts an identity-based visited set,
 * and the private overload recurses along the relation fields that getRefFields gathers from the
 * class and its superclasses. getList creates a JPA Query from the query object's EJBQL and hands
 * it to that object before reading the results. One instance is created on first request and then
 * shared.
 */
package com.ralvotra.persistence;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Query;

public class QueryUtil {
    
    private static QueryUtil instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static QueryUtil getInstance(){
        if(instance==null) instance = new QueryUtil();
        return instance;
    }
    
    private QueryUtil(){
        
    }
    
    /**
     * Loads every relation reachable from obj: collection fields are walked element by element,
     * and one-to-one fields only when mappedBy is set. obj must not be null. Each object is walked
     * once, so cycles in the graph end.
     */
    public void fetchAll(Object obj) throws Exception {
        // The identity-backed set compares by reference, so entities whose equals treats distinct
        // instances as equal are still each walked.
        fetchAll(obj, Collections.newSetFromMap(new IdentityHashMap()));
    }

    private void fetchAll(Object obj, Set visited) throws Exception {
        // Set.add returns false for an object already present, so a second visit returns here;
        // this is what ends cycles such as parent-child back references.
        if(!visited.add(obj)) return;
        Class clazz = obj.getClass();
        Field[] fields = getRefFields(clazz);
        for(Field f : fields) {
            if(f.isAnnotationPresent(OneToMany.class) || f.isAnnotationPresent(ManyToMany.class)) {
                f.setAccessible(true);
                Collection list = (Collection)f.get(obj);
                if(list != null) {
                    // touching the collection forces a lazy load
                    list.size();
                    // Each element is walked depth first with the shared visited set, so an
                    // element reachable from several collections is loaded once.
                    for(Object o : list) fetchAll(o, visited);
                }
            }
            else if(f.isAnnotationPresent(OneToOne.class)) {
                OneToOne a = f.getAnnotation(OneToOne.class);
                // Only the inverse side of a one-to-one (mappedBy non-empty) is followed;
                // owning-side one-to-one fields are skipped.
                if(a.mappedBy() != null && a.mappedBy().length() > 0) {
                    f.setAccessible(true);
                    Object o = f.get(obj);
                    if(o != null) fetchAll(o, visited);
                }
            }
        }
    }

    /**
     * The returned order is the class's own fields first, then each superclass's in turn.
     */
    private Field[] getRefFields(Class clazz) {
        List<Field> fields = new ArrayList();
        fetchRefFields(clazz, fields);
        return fields.toArray( new Field[  fields.size()  ]);
    }

    private void fetchRefFields(Class clazz, List<Field> fields) {
        Field[] farr = clazz.getDeclaredFields();
        for(Field f : farr) {
            if( f.isAnnotationPresent(OneToMany.class ) || 
                f.isAnnotationPresent(ManyToMany.class) ||
                f.isAnnotationPresent(OneToOne.class) ) {
                fields.add(f);
            }
        }
        // Climbs the hierarchy and stops below Object, so mapped fields declared in entity
        // superclasses are included.
        if(clazz.getSuperclass() != Object.class) {
            fetchRefFields(clazz.getSuperclass(), fields);
        }
    }

    public List getList(AbstractQuery query, EntityManager em)  throws Exception {
        Query q = em.createQuery(query.getEjbql());
        // The query object receives the created Query before getResultList runs.
        query.setQuery(q);
        return q.getResultList();
    }    
}
