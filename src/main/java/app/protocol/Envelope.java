/*
 * A generic socket message: cmd names the command and data holds its typed payload; subclasses
 * fill in both.
 */
package app.protocol;

import app.annotation.ValueAnnotation;

/**
 * A message of the game server's socket: its command and its data.
 */
public class Envelope<T> {
    @ValueAnnotation("")
    public String cmd;
    @ValueAnnotation("")
    public T data;
}
