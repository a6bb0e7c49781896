// Stand-in for the mail app's open SDK (com.master.lib.a): one request.
package com.master.lib.a;

/**
 * What to do (1 bind an account, 2 write a mail, 3 view mail) and for which mail address.
 */
public class c_2 {
    int action;
    String account;

    public void a(int action) {
        this.action = action;
    }

    public void a(String account) {
        this.account = account;
    }
}
