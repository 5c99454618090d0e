/*
 * Holds one public, mutable, static map from integer keys to strings, empty when the class loads.
 */
package com.sellarel.cloud.measure;

import java.util.HashMap;
import java.util.Map;

/**
 * 测量类型Tag映射
 */
public class MeasureTagMap {

    public static Map<Integer, String> tags = new HashMap<>();
}
