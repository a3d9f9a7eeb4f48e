/*
 * An unchecked exception carrying a message and the cause of a failed reflective access.
 */
package app.error;

public class ReflectionAccessException extends RuntimeException {
    public ReflectionAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
