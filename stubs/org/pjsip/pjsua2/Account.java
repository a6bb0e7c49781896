// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): a SIP account.
package org.pjsip.pjsua2;

/**
 * create() registers when a registrar is set: the registrar answers 200 when the account has credentials and 401 when
 * it has none, through onRegStarted then onRegState.
 */
public class Account {
    AccountConfig config;
    PresenceStatus presence = new PresenceStatus();
    private volatile boolean created;

    public void create(AccountConfig cfg) throws Exception {
        Endpoint ep = Endpoint.get();
        if (created) throw new Exception("account already created");
        config = cfg;
        created = true;
        presence.setStatus(1);
        ep.add(this);
        register(ep);
    }

    public void modify(AccountConfig cfg) throws Exception {
        Endpoint ep = Endpoint.get();
        if (!created) throw new Exception("account not created");
        config = cfg;
        register(ep);
    }

    private void register(Endpoint ep) {
        String registrar = config.getRegConfig().registrarUri;
        if (registrar == null || registrar.isEmpty()) return;
        final int code = config.getSipConfig().getAuthCreds().isEmpty()
                ? pjsip_status_code.PJSIP_SC_UNAUTHORIZED : pjsip_status_code.PJSIP_SC_OK;
        final long expires = code == pjsip_status_code.PJSIP_SC_OK ? config.getRegConfig().timeoutSec : 0;
        ep.log(4, "REGISTER " + config.idUri + " at " + registrar + ": " + code);
        ep.post(() -> {
            if (!created) return;
            onRegStarted(new OnRegStartedParam());
            onRegState(new OnRegStateParam(code, pjsip_status_code.reason(code), expires));
        }, 0);
    }

    public void shutdown() {
        if (!created) return;
        created = false;
        Endpoint ep = Endpoint.instance;
        if (ep != null) ep.remove(this);
    }

    public void delete() {
        shutdown();
    }

    boolean isCreated() {
        return created;
    }

    public AccountInfo getInfo() throws Exception {
        if (!created) throw new Exception("account not created");
        return new AccountInfo(config.idUri);
    }

    public void setOnlineStatus(PresenceStatus status) throws Exception {
        Endpoint ep = Endpoint.get();
        if (!created) throw new Exception("account not created");
        presence = status;
        ep.presenceChanged(this);
    }

    public void onRegStarted(OnRegStartedParam prm) {
    }

    public void onRegState(OnRegStateParam prm) {
    }

    /** Build a Call with prm.getCallId() here to take the call; a call nobody takes is answered 486 Busy Here. */
    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    public void onInstantMessage(OnInstantMessageParam prm) {
    }
}
