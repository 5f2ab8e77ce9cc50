/*
 * Callback contract with separate entry points for a response, a failure, and untyped data.
 */
package com.ralvotra.common;

public interface AsyncHandler {
    
    void onMessage(AsyncResponse response); 
    
    void onError(Exception err); 
    
    void call(Object data);
    
}
