/*
 * Unchecked exception for the notepad code; both constructors only pass through to
 * RuntimeException, so callers need not declare or catch it.
 */
package com.example.android.notepad.exception;

/**
 * NotePadException.
 *
 */
public class NotePadException extends RuntimeException {
    /**
     * NotePadException.
     */
    public NotePadException() {
        super();
    }

    /**
     * NotePadException.
     *
     * @param detailMessage String
     */
    public NotePadException(String detailMessage) {
        super(detailMessage);
    }
}
