/*
 * Checked exception without a message, raised for error code -3.
 */
package io.renvaza.admin;

public class NotSavedException extends Exception {
}
