/*
 * Process-wide Observable singleton that broadcasts integer message codes such as
 * SWITCH_TO_MESSAGE_TAB or CLOSE_TALK_PAGE to every registered observer.
 */
package im.yixin.b.qiye.sip.helper;

import java.util.Observable;

public class BusUtil extends Observable {

    public static final int SWITCH_TO_MESSAGE_TAB = 1000;
    public static final int CLOSE_TALK_PAGE = 1001;

    private static final class Holder {
        private static final BusUtil busUtil = new BusUtil();
    }

    public static BusUtil getInstance() {
            return Holder.busUtil;
    }

    public void notify(int msg) {
        // setChanged is required because Observable.notifyObservers delivers nothing unless the
        // changed flag is set.
        setChanged();
        notifyObservers(msg);
    }

    private BusUtil() {

    }

}
