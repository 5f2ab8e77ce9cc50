/*
 * Hooks run around a save; each does nothing, so subclasses override only what they need.
 */
package com.ralvotra.persistence;

public class PersistenceListener {
    
    public void beforeCreate(Object obj) throws Exception {}
    public void afterCreate(Object obj) throws Exception {} 
    public void beforeUpdate(Object obj) throws Exception {} 
    public void afterUpdate(Object obj) throws Exception {}
}
