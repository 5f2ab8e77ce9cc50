/*
 * Finds a ServiceLocator through a provider and uses it to look up remote services over JNDI. The
 * provider is found once with ServiceLoader on the thread's context class loader, falling back to
 * DefaultServiceLocatorProvider, and is then kept in a static field for every later call. Each
 * locator carries an EAR name and the JNDI environment properties that lookup uses.
 */
package com.ralvotra.persistence;

import java.util.ServiceLoader;

import java.util.Iterator;
import java.util.Properties;

import javax.naming.InitialContext;

public final class ServiceLocator {

    private static IServiceLocatorProvider provider;

    public static ServiceLocator getLocator() {
        // Passes null as the name to the provider.
        return getLocator(null);
    }

    public static ServiceLocator getLocator(String name) {
        if (provider == null) {
            Iterator iter = ServiceLoader.load(IServiceLocatorProvider.class,
                    Thread.currentThread().getContextClassLoader()).iterator();
            // Only the first provider found is used; any others are ignored.
            if (iter.hasNext()) {
                provider = (IServiceLocatorProvider) iter.next();
            } else {
                provider = new DefaultServiceLocatorProvider();
            }
        }
        return provider.findResource(name);
    }

    private String earName;

    private String name;

    /**
     * Starts empty, so by default InitialContext uses its standard environment sources.
     */
    private Properties properties = new Properties();

    public <T> T lookup(Class<T> serviceInterface, Class<? extends T> serviceClass) {
        try {
            InitialContext ctx = new InitialContext(getProperties());
            // Builds the name from the EAR name and the class's simple name, e.g. "shop" and
            // OrderBean give "shop/OrderBean/remote"; serviceInterface only fixes the return type.
            return (T) ctx.lookup(getEarName() + "/" + serviceClass.getSimpleName() + "/remote");
        } catch (Exception ex) {
            // Naming failures surface as an unchecked IllegalStateException that keeps the
            // original message and cause.
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public String getEarName() {
        return earName;
    }

    public void setEarName(String earName) {
        this.earName = earName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }
}
