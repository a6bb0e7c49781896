package im.yixin.b.qiye.module.telemeeting;

/**
 * The phone-conference float window as its service drives it: put it on screen, take it off.
 */
public interface IFloatViewControl {

    void display();

    void hide();
}
