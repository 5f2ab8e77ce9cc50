/*
 * Forwards every proxy call to the delegate's service object by reflection. On any failure it
 * resets the delegate, so the next call looks the service up again, and rethrows as
 * IllegalStateException.
 */
package com.ralvotra.common.delegate;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ServiceInvoker implements InvocationHandler {
    
    private AbstractDelegate delegate;
    
    public ServiceInvoker(AbstractDelegate delegate){
        this.delegate = delegate;
    }
    
    public Object invoke(Object proxy, Method method, Object[] args) {
        try{
            return method.invoke(delegate.getService(), args);
        }
        catch(Exception ex){
            delegate.renew();
            throw new IllegalStateException(ex);
        }
    }
}
