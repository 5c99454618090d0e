/*
 * Empty class with no members, state or behaviour of its own.
 */
package com.sellarel.cloud.home.provider;

public class HomeStubFragmentA {

}
