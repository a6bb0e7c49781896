// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): follows the presence of an address.
package org.pjsip.pjsua2;

/**
 * An account of this process at that address reports its published status; any other address is offline.
 */
public class Buddy {
    BuddyConfig config;

    public void create(Account acc, BuddyConfig cfg) throws Exception {
        Endpoint ep = Endpoint.get();
        acc.getInfo();
        config = cfg;
        ep.add(this);
        if (cfg.subscribe) ep.post(this::onBuddyState, 0);
    }

    public void delete() {
        Endpoint ep = Endpoint.instance;
        if (ep != null) ep.remove(this);
    }

    public BuddyInfo getInfo() throws Exception {
        if (config == null) throw new Exception("buddy not created");
        Endpoint ep = Endpoint.instance;
        Account acc = ep == null ? null : ep.find(config.uri, null);
        PresenceStatus status = acc != null ? acc.presence : new PresenceStatus();
        if (acc == null) status.setStatus(2);
        return new BuddyInfo(config.uri, status);
    }

    public void onBuddyState() {
    }
}
