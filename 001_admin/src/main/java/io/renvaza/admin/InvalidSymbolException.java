/*
 * Checked exception whose message quotes the rejected symbol.
 */
package io.renvaza.admin;

public class InvalidSymbolException extends Exception {
    InvalidSymbolException(String symbol) {
        super(String.format("'%s' is an invalid symbol", symbol));
    }
}
