/*
 * Declares an empty public class with no fields or methods.
 */
package com.sellarel.cloud.measure;

public class MeasureConstants {
}
