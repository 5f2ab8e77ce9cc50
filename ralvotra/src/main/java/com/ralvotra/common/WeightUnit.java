/*
 * Units a weight can be given in: pounds or kilograms.
 */
package com.ralvotra.common;

public enum WeightUnit {
    LB, KG; 
}
