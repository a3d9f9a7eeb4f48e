/*
 * Envelope whose payload holds one server time value as an int.
 */
package app.model;

import app.annotation.ValueAnnotation;
import app.protocol.Envelope;

public class ServerTimeResponse extends Envelope<ServerTimeResponse.TimeData> {
    public static class TimeData {
        @ValueAnnotation("")
        public int time;
    }

}
