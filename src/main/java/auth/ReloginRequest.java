/*
 * Builds the "relogin" message, whose only data is the given uid wrapped in a User.
 */
package auth;

import app.annotation.ValueAnnotation;
import app.protocol.Envelope;

public class ReloginRequest extends Envelope<ReloginRequest.User> {

    public static class User {
        @ValueAnnotation("")
        public String uid;
    }

    public ReloginRequest(String uid) {
        cmd = "relogin";
        data = new User();
        data.uid = uid;
    }
}
