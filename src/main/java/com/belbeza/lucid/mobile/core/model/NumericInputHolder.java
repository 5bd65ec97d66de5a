package com.belbeza.lucid.mobile.core.model;

import java.math.BigDecimal;

import lombok.Value;

/**
 * A numeric input: method 0 a value, 1 "<", 2 "<=", 3 ">", 4 ">=" (threshold in upper, a single
 * value has lower = upper), 5 a range lower-upper.
 */
@Value
public class NumericInputHolder {
    int method;
    double lower;
    double upper;

    /**
     * The text NumericInputParser reads back, e.g. "5", "<=5" or "4-6.5".
     */
    @Override
    public String toString() {
        String upperText = BigDecimal.valueOf(upper).stripTrailingZeros().toPlainString();
        switch (method) {
            case 1: return "<" + upperText;
            case 2: return "<=" + upperText;
            case 3: return ">" + upperText;
            case 4: return ">=" + upperText;
            case 5: return BigDecimal.valueOf(lower).stripTrailingZeros().toPlainString() + "-" + upperText;
            default: return upperText;
        }
    }
}
