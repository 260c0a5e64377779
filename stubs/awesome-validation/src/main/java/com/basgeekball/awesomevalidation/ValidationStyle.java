/*
 * Stand-in for ValidationStyle of the AwesomeValidation library (com.basgeekball.awesomevalidation). This is
 * not the library itself: AwesomeValidation is not served on Maven Central, so this project carries the few
 * members its code uses. Only COLORATION: failing fields are coloured.
 */
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    COLORATION
}
