package com.appsflyer;

public class w_f_2 {
    // the game server's socket urls
    public static String[] o_f = new String[0];
}
