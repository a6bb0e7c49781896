// Stand-in for the mail app's open SDK (com.master.lib.a, obfuscated names as the callers use them): hands out the API.
package com.master.lib.a;

public final class b_2 {
    private static final a_2 API = new a_2();

    public static a_2 a() {
        return API;
    }
}
