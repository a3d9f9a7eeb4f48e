package com.appsflyer.socket;

import decoding.StringDecoder;

public class e_f_2 {

    public static final String hC = StringDecoder.decode(new byte[]{}, "");

}
