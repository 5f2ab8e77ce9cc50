/*
 * Loads META-INF/jndi.properties, or name-jndi.properties for a given name, into a ServiceLocator.
 * The locator is cached in a static table shared by all instances, keyed by name, with a null name
 * stored under "default".
 */
package com.ralvotra.persistence;

import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

public class DefaultServiceLocatorProvider implements IServiceLocatorProvider {
    
    private static Hashtable<String, ServiceLocator> table = new Hashtable();

    public ServiceLocator findResource(String name) {
        // fileName is built before name is replaced, so a null name reads jndi.properties rather
        // than default-jndi.properties.
        String fileName = (name!=null)? name+"-jndi.properties" : "jndi.properties";
        if(name==null) name = "default";
        try {
            if(!table.containsKey(name)) {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                URL url = loader.getResource("META-INF/"+ fileName);
                if(url==null) throw new NullPointerException("resource '"+name+"' not found");

                ServiceLocator sl = new ServiceLocator();
                InputStream in = url.openStream();
                try {
                    sl.getProperties().load(in);
                } finally {
                    in.close();
                }
                sl.setName(name);
                // Unlike DefaultServiceConfProvider, earname is also left in the loaded
                // properties.
                sl.setEarName( sl.getProperties().getProperty("earname") );
                if(sl.getEarName()==null) throw new Exception("Earname is not specified!");
                table.put(name, sl);
            }
            return table.get(name);
        } catch (Exception ex) {
            // A missing file or earname is reported with the underlying message, and nothing is
            // cached, so the next call tries again.
            throw new IllegalStateException("ServiceLocator Error: " + ex.getMessage(), ex);
        }
    }
    
}
