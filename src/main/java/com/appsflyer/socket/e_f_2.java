/*
 * Holds one shared constant string, decoded once when the class initialises.
 */
package com.appsflyer.socket;

import app.util.StringDecoder;

public class e_f_2 {

    public static final String hC = StringDecoder.decode(new byte[]{}, "");

}
