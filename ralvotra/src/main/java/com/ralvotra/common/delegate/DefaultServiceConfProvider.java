/*
 * Loads per-name JNDI settings from a properties file under META-INF on the context class path and
 * caches one ServiceConf per name, so after a successful load the cached entry is reused. The
 * earname entry is split into its own field and the remaining properties are kept as the
 * environment for InitialContext.
 */
package com.ralvotra.common.delegate;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class DefaultServiceConfProvider implements IServiceConfProvider {
    
    private HashMap<String, ServiceConf> confs = new HashMap();
    
    public ServiceConf getConf(String name) {
        if (!confs.containsKey(name)){
            try{
                InputStream is = null;
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                String fileName = "jndi.properties";
                // A null name reads META-INF/jndi.properties; the name "crm" reads
                // META-INF/crm-jndi.properties. A null name is also cached under the null key.
                if (name != null){
                    fileName = name + "-" + fileName;
                }
                Enumeration e = loader.getResources("META-INF/"+ fileName);
                // When several class path entries hold the file, only the first one found is read.
                if (e.hasMoreElements()){ 
                    is = ((URL)e.nextElement()).openStream(); 
                } 
                
                if( is == null ) {
                    throw new IllegalStateException("Error on " + DefaultServiceConfProvider.class.getName() + " inputstream is null. Check if " + fileName + " exists");
                }
                
                Properties props = new Properties();
                try {
                    props.load( is );
                } finally {
                    is.close();
                }
                String earName = props.getProperty("earname");
                if (earName == null) throw new IllegalStateException("Earname is not specified!");
                // earname is taken out so only the JNDI environment entries remain for
                // InitialContext.
                props.remove("earname");
                ServiceConf conf = new ServiceConf();
                conf.setEarname( earName );
                conf.setProperties(props);
                confs.put(name, conf);
            }catch(Exception ex){
                // Any failure, including a missing file or earname, leaves nothing cached, so the
                // next call tries again.
                throw new IllegalStateException(ex);
            }
        }
        return confs.get(name);
    }
}
