/*
 * Checked exception that carries only a message, so callers must declare or catch it.
 */
package com.calvitor.billing.util;

public class IllegalStateCheckException extends Exception{
    public IllegalStateCheckException(String msg){
        super(msg);
    }
}
