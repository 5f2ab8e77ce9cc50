package com.ralvotra.common;

/**
 * Kinds of identification: passport, driver's licence, tax identification number.
 */
public enum IdentificationType {
    PASS, DRVL, TIN;
}
