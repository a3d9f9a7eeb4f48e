/*
 * Envelope whose payload pairs a single ad item with an integer status.
 */
package app.model;

import app.annotation.ValueAnnotation;
import app.protocol.Envelope;

public class ConfigResponse extends Envelope<ConfigResponse.ConfigData> {
    public static class ConfigData {
        @ValueAnnotation("")
        public AdResponse.AdItem ad;
        @ValueAnnotation("")
        public int status;

    }
}
