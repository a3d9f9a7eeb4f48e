/*
 * An Envelope with an untyped payload. Because rawJson is transient, Gson neither writes it nor
 * fills it.
 */
package protocol;

import app.protocol.Envelope;

public class InboundMessage extends Envelope<Object> {
    // the message as received, for the listener that reads it as its own type
    public transient String rawJson;
}
