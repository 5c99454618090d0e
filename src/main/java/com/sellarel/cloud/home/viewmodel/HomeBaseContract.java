/*
 * Empty interface declaring no methods; implementing it requires nothing.
 */
package com.sellarel.cloud.home.viewmodel;

public interface HomeBaseContract {

}
