package im.yixin.b.qiye.model.image;

public class ImageLoaderHelper {
}
