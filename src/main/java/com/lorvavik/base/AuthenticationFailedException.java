/*
 * A checked exception that carries only a message and reports a failed authentication.
 */
package com.lorvavik.base;

public class AuthenticationFailedException extends Exception {

    public AuthenticationFailedException(String message) {
        super(message);
    }
}
