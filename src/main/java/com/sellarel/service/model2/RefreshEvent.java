/*
 * Empty class with no fields or methods; an instance carries only its type.
 */
package com.sellarel.service.model2;

public class RefreshEvent {
}
