/*
 * Turns a service interface into a cached dynamic proxy. lookup finds the AbstractDelegate
 * registered through ServiceLoader whose getInterface is that interface, gives it the shared conf
 * provider, and wraps it in a ServiceInvoker. Each call on the proxy then runs against the remote
 * service the delegate looks up. Delegates and proxies are both cached per interface until renew
 * clears them.
 */
package com.ralvotra.common.delegate;

import java.util.ServiceLoader;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ServiceDelegate {
    
    private static Map<Class, AbstractDelegate> delegates = new HashMap();
    private static Map<Class, Object> proxies = new HashMap();
    
    private ServiceDelegate(){}
    
    private static AbstractDelegate getDelegate(Class intf){
        if (!delegates.containsKey(intf)){
            Iterator iter = ServiceLoader.load(AbstractDelegate.class, Thread.currentThread().getContextClassLoader()).iterator();
            boolean hasFound = false;
            while (iter.hasNext()){
                AbstractDelegate d = (AbstractDelegate)iter.next();
                // This is an identity comparison: the delegate must return the very same Class
                // object, so a copy loaded by another class loader does not match.
                if( d.getInterface() == intf){
                    d.setConfProvider(ServiceConfProvider.getProvider());
                    delegates.put(d.getInterface(), d);
                    
                    hasFound = true;
                    break;
                }
            }
            if (!hasFound) throw new IllegalStateException("The Service Delegate " + intf.getName() + " was not found. Please check if this is registered");
        }
        return delegates.get(intf);
    }
    
    /**
     * Drops every cached service reference and both maps, so later lookups rebuild delegates and
     * proxies from the registry.
     */
    public static void renew(){
        Iterator iter = delegates.values().iterator();
        while (iter.hasNext()){
            ((AbstractDelegate)iter.next()).renew();
        }
        delegates.clear();
        proxies.clear();
    }
    
    public static <T> T lookup(Class<T> intf){
        if (!proxies.containsKey(intf)){
            ServiceInvoker invoker = new ServiceInvoker(getDelegate(intf));
            Object proxy = Proxy.newProxyInstance(intf.getClassLoader(), new Class[]{intf}, invoker);
            proxies.put(intf, proxy);
        }
        return (T)proxies.get(intf);
    }
}
