package im.yixin.b.qiye.module.session.message;

/**
 * A picture sent as the app's own payload (forwarded pictures): shown and opened like any
 * picture.
 */
public class ImageMessageItem extends PictureMessageItem {
}
