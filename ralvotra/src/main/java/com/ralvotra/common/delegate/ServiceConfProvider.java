/*
 * Picks the process-wide IServiceConfProvider once: the first implementation registered through
 * ServiceLoader on the context class loader, or DefaultServiceConfProvider when none is
 * registered. The same object is returned on every later call.
 */
package com.ralvotra.common.delegate;

import java.util.ServiceLoader;

import java.util.Iterator;

public final class ServiceConfProvider {
    
    private static IServiceConfProvider provider;
    
    public final static IServiceConfProvider getProvider(){
        if (provider == null){
            Iterator iter = ServiceLoader.load(IServiceConfProvider.class, Thread.currentThread().getContextClassLoader()).iterator();
            if (iter.hasNext()){
                provider = (IServiceConfProvider)iter.next();
            }
            else{
                provider = new DefaultServiceConfProvider();
            }
        }
        return provider;
    }
}
