package im.yixin.remote.qiye.common.content;

/**
 * A unit of work that travels on the remote bus: its module (what) and its action code.
 */
public interface Transaction {

    int getWhat();

    int getAction();
}
