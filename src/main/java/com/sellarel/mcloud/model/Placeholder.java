/*
 * Empty class with no fields, methods or behaviour of its own.
 */
package com.sellarel.mcloud.model;

public class Placeholder {
}
