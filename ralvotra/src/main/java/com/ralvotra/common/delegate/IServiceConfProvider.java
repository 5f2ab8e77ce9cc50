/*
 * Supplies the JNDI settings for a configuration name, as a ServiceConf.
 */
package com.ralvotra.common.delegate;

public interface IServiceConfProvider {
    
    ServiceConf getConf(String confName);
    
}
