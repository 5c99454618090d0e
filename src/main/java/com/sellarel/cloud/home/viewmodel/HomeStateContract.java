/*
 * Empty interface with no members; implementers supply nothing.
 */
package com.sellarel.cloud.home.viewmodel;

public interface HomeStateContract {

}
