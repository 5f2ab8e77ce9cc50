/*
 * Four kinds of business organization, each with a readable description returned by
 * getDescription.
 */
package com.ralvotra.common;

public enum OrganizationType {
    CORP("Corporation"), SING("Single Propreitorship"), ASSO("Association"), PART("Partnership");
    
    private String description;
    
    private OrganizationType(String desc){
        description = desc;
    }
    
    public String getDescription(){ return description; }
}
