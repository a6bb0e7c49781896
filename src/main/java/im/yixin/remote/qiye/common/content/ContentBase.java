package im.yixin.remote.qiye.common.content;

/**
 * Base of the transactions carried by a Remote (HTTP and NIM push transactions).
 */
public abstract class ContentBase implements Transaction {

    @Override
    public abstract int getWhat();

    @Override
    public abstract int getAction();
}
