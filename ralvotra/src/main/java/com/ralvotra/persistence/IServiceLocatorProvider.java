/*
 * Supplies the ServiceLocator loaded for a resource name.
 */
package com.ralvotra.persistence;

public interface IServiceLocatorProvider {
    
    ServiceLocator findResource(String name);
    
}
