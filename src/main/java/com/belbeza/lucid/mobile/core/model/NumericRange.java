/*
 * Immutable pair of bounds, lower then upper; Lombok supplies the constructor, getters, equals and
 * hashCode.
 */
package com.belbeza.lucid.mobile.core.model;

import lombok.Value;

@Value
public class NumericRange {
    double lower;
    double upper;
}
