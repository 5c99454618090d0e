/*
 * Checked exception type that adds no members to Exception.
 */
package com.sellarel.cloud.base.exception;

public class AppException extends Exception {

}
