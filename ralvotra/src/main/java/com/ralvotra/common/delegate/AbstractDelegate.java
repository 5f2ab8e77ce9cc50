/*
 * Base for classes that find one remote service through JNDI and keep it. A subclass names the
 * interface, the configuration and the service, and getService builds the lookup from them on
 * first use, using the configuration provider that must be set beforehand.
 */
package com.ralvotra.common.delegate;

import javax.naming.InitialContext;

public abstract class AbstractDelegate {
    
    private IServiceConfProvider confProvider;
    private Object service;
    
    public abstract Class getInterface();
    public abstract String getConfName();
    public abstract String getServiceName();
    
    public final Object getService(){
        if (service == null){
            try{
                ServiceConf conf = confProvider.getConf(getConfName());
                InitialContext ctx = new InitialContext(conf.getProperties());
                // Example: earname "app" and service name "OrderService" give
                // "app/OrderService/remote"; the result is kept for every later call until renew.
                service = ctx.lookup(conf.getEarname() + "/"+ getServiceName() + "/remote");
            }catch(Exception ex){
                renew();
                // A null confProvider or a failed lookup both end here and come out as
                // IllegalStateException.
                throw new IllegalStateException(ex);
            }
        }
        return service;
    }
    
    public void renew(){
        service = null;
    }
    
    public IServiceConfProvider getConfProvider() {
        return confProvider;
    }

    public void setConfProvider(IServiceConfProvider confProvider) {
        this.confProvider = confProvider;
    }
}
