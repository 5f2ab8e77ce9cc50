/*
 * Carries the settings for one JNDI lookup: the environment passed to InitialContext, the earname
 * prefix of the lookup name, and a name field that DefaultServiceConfProvider leaves unset.
 */
package com.ralvotra.common.delegate;

import java.util.Hashtable;

public class ServiceConf {
    
    private Hashtable properties;
    private String earname;
    private String name;
    
    public Hashtable getProperties() {
        return properties;
    }

    public void setProperties(Hashtable properties) {
        this.properties = properties;
    }

    public String getEarname() {
        return earname;
    }

    public void setEarname(String earname) {
        this.earname = earname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
}
