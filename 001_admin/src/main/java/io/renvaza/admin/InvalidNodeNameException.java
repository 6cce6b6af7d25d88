/*
 * Checked exception whose message quotes the rejected node name.
 */
package io.renvaza.admin;

public class InvalidNodeNameException extends Exception {
    InvalidNodeNameException(String nodeName) {
        super(String.format("'%s' is an invalid node name", nodeName));
    }
}
