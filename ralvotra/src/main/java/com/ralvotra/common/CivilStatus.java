/*
 * Four civil-status codes, each paired with a readable description returned by getDescription.
 */
package com.ralvotra.common;

public enum CivilStatus {
    S("SINGLE"), M("MARRIED"), D("SEPARATED"), W("WIDOW");
    
    private String description;
    
    private CivilStatus(String desc){
        description = desc;
    }
    
    public String getDescription(){ return description; }
}
