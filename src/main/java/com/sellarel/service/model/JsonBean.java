/*
 * Marker interface with no methods; Post implements it with T = Post.
 */
package com.sellarel.service.model;

public interface JsonBean<T> {
}
