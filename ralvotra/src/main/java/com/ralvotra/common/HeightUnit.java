/*
 * Units a height can be given in: feet or metres.
 */
package com.ralvotra.common;

public enum HeightUnit {
    FT, MTR;
}
