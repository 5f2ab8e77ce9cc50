package com.ralvotra.example;

import com.ralvotra.common.delegate.AbstractDelegate;
import com.ralvotra.persistence.IPersistenceService;

/**
 * Lets ServiceDelegate.lookup(IPersistenceService.class) reach the bean bound as
 * earname/PersistenceService/remote, with the settings of META-INF/jndi.properties.
 */
public class PersistenceDelegate extends AbstractDelegate {

    public Class getInterface() {
        return IPersistenceService.class;
    }

    public String getConfName() {
        return null;
    }

    public String getServiceName() {
        return "PersistenceService";
    }
}
