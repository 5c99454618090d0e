/*
 * Holds a public list of Product items and nothing else.
 */
package com.sellarel.service.model;

import java.util.List;

public class ServiceList {

	public List<Product> items;
}
