/*
 * Makes a copy of a JPA entity by reflection: copyObject creates a new instance through the
 * no-argument constructor and copies each declared field of the class and its superclasses,
 * skipping @Id fields so the copy has no primary key. How a field is copied depends on its type
 * and annotations. Plain values are shared; OneToMany children, mapped OneToOne targets and
 * Embedded values become new objects; ManyToOne and ManyToMany targets are shared. A field whose
 * copy fails is printed and left as the new instance had it.
 */
package com.ralvotra.persistence;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Embedded;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Temporal;

public final class EntityClone
{
    private static EntityClone instance;
    
    public static EntityClone getInstance()
    {
        if( instance == null )
            instance = new EntityClone();
        return instance;
    }
    
    private EntityClone() {}
    
    public Object copyObject( Object obj )
    {
        try
        {
            // The entity class needs an accessible no-argument constructor; failing to create it
            // is rethrown as IllegalStateException.
            Object objClone = obj.getClass().newInstance();
            copyFields( objClone, obj );
            return objClone;
        }
        catch( Exception ex )
        {
            throw new IllegalStateException( ex );
        }
    }
    
    private void copyFields( Object clone, Object obj ) {
        copyFields( obj.getClass() , clone, obj );
    }
    
    /**
     * Fields of clazz are copied first, then those of its superclass, stopping before Object; for
     * example, a class extending a base entity gets its own fields, then the base's. Children are
     * copied through this same walk, starting from the child's class.
     */
    private void copyFields( Class clazz, Object clone, Object obj )
    {
        Field[] fields = clazz.getDeclaredFields();
        for( Field f : fields )
        {
            copyField( f, clone, obj );
        }
        
        if( clazz.getSuperclass() != Object.class ) {
            copyFields( clazz.getSuperclass(), clone, obj );
        }
    }
    
    private void copyField( Field f, Object clone, Object obj )
    {
        //do not clone if primary key
        if( f.isAnnotationPresent( Id.class ) ) return;
        try
        {
            f.setAccessible( true );
            Class ft = f.getType();
            
            System.out.println("Field Name " + f.getName() + " " + ft.getName());
            
            // Strings, boxed numbers, java.math values, primitives, enums and @Temporal dates are
            // copied by reference, so Date objects are shared between copy and source. A field
            // that matches none of the branches below, such as an unannotated object, is not
            // copied and keeps the new instance's default.
            if( ft.getName().startsWith("java.lang") ||
                    ft.isPrimitive() ||
                    ft.getName().startsWith("java.math") ||
                    ft.isEnum() ||
                    f.isAnnotationPresent( Temporal.class )
                )
            {
                System.out.println("simple copy");
                f.set( clone, f.get(obj) );
            }

            else if( f.isAnnotationPresent( ManyToOne.class ) )
            {
                System.out.println("Many To One");
                Object linkRef = f.get( obj );
                
                // The target is shared, not copied, and is set only while the copy's field is
                // still null. A child whose back-reference was already set to the new parent keeps
                // that parent instead of getting the source's.
                Object cloneRef = f.get(clone);
                if( cloneRef == null )
                {
                    //this block checks if the linkRef is already in the clone.
                    f.set( clone, linkRef );
                }
            }
            
            else if( f.isAnnotationPresent( OneToMany.class) )
            {
                OneToMany m = f.getAnnotation( OneToMany.class );
                //get mappedby attribute
                String parentName = null;
                // mappedBy names the field in each child that points back to the owner; when it is
                // empty, no back-reference is set on the new children.
                if( m.mappedBy() != null && m.mappedBy().length() > 0 ) {
                    parentName = m.mappedBy();
                }
                
                //get value from object copy and create new instances of content
                Collection c = (Collection)f.get(obj);
                if( c != null )
                {
                    // Each child is copied as a new instance, linked to the clone first, then
                    // filled, and collected into a new HashSet for a Set field, else an ArrayList.
                    Collection cc = ( ft == Set.class ) ? new HashSet() : new ArrayList();
                    for( Object o : c )
                    {
                        //create an instance of the o
                        Object newItem = o.getClass().newInstance();
                        if( parentName != null )
                        {
                            //need to set the parent value
                            Field linkField = findField(newItem.getClass(), newItem, parentName.trim() );
                            linkField.setAccessible(true);
                            linkField.set( newItem, clone );
                        }
                        
                        // The child's own @Id is skipped as well, so each new child is unsaved;
                        // nested OneToMany collections are copied the same way.
                        copyFields( newItem.getClass(), newItem, o );
                        cc.add(newItem);
                    }
                    f.set( clone, cc );
                }
                
            }
            
            else if( f.isAnnotationPresent( ManyToMany.class ) ) {
                // Only the links are copied: the same target objects go into a new List or Set, so
                // both entities refer to the same rows.
                Collection c = (Collection)f.get(obj);
                if( c != null )
                {
                    Collection cc = null;
                    if( f.getType() == List.class ) { cc = new ArrayList(); }
                    if( f.getType() == Set.class ) { cc = new HashSet(); }
                    
                    // A field declared as neither List nor Set, such as Collection, is left unset
                    // on the copy.
                    if( cc != null )
                    {
                        for( Object o : c ) {
                            cc.add(o);
                        }
                        f.set(clone, cc);
                    }
                }
            }
            
            else if( f.isAnnotationPresent( OneToOne.class) ) {
            
                System.out.println("xxx one to one copy");
                OneToOne m = f.getAnnotation( OneToOne.class );
                //get mappedby attribute
                String parentName = null;
                if( m.mappedBy() != null && m.mappedBy().length() > 0 ) {
                    parentName = m.mappedBy();
                }
                
                // Only a mappedBy side is copied; an owning OneToOne with no mappedBy is left
                // unset on the copy.
                if( parentName != null )
                {
                    if( f.get( obj ) != null ) {

                        System.out.println("Parent Name is " + parentName);
                        //get the field of the entity of onetoone
                        Object itemToCopy = f.get(obj); 
                        Object newItem = itemToCopy.getClass().newInstance();

                        //get reference field in foreign entity
                        Field ff = findField( newItem.getClass(), newItem, parentName );
                        System.out.println("Field Name is " + ff.getType().getName());
                        System.out.println("Supposed to be parent " + clone.getClass().getName());
                        ff.setAccessible( true );
                        System.out.println("start setting parent");
                        ff.set( newItem, clone );
                        System.out.println("parent set. copy fields now");

                        // If that back-reference is itself an owning OneToOne, copyField leaves it
                        // alone, so the link to the copy set above survives.
                        copyFields( itemToCopy.getClass(), newItem, itemToCopy );
                        f.set( clone, newItem );
                    }
                }
                
            }
            
            else if( f.isAnnotationPresent( Embedded.class) )
            {
                System.out.println("embedded copy");
                Object embeddedObj = f.get(obj);
                if( embeddedObj != null )
                {
                    // The copy gets its own instance of the embeddable, filled field by field from
                    // the source's.
                    Object newEmbedded = embeddedObj.getClass().newInstance();
                    copyFields( newEmbedded.getClass(), newEmbedded, embeddedObj );
                    f.set( clone, newEmbedded );
                }
            }
            
        }
        catch( Exception ignore )
        {
            // A failure on one field is printed and skipped, so the remaining fields are still
            // copied.
            System.out.println("Exception ignored->" + ignore.getMessage());
        }
    }
    
    private Field findField( Class clazz, Object o, String name )
    {
        // Searches clazz, then each superclass, returning the first declared field with that name,
        // or null once Object is reached.
        if( clazz == Object.class ) return null;
        try 
        { 
            return clazz.getDeclaredField( name ); 
        }
        catch( Exception ex ) 
        { 
            return findField( clazz.getSuperclass(), o, name ); 
        }
    }
}
