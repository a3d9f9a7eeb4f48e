/*
 * Envelope whose payload carries only an error message string.
 */
package app.model;

import app.annotation.ValueAnnotation;
import app.protocol.Envelope;

public class ErrorResponse extends Envelope<ErrorResponse.ErrorData> {
    public static class ErrorData {
        @ValueAnnotation("")
        public String message;
    }
}
