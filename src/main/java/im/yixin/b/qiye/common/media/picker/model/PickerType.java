package im.yixin.b.qiye.common.media.picker.model;

public class PickerType {

    /**
     * What a pick is for, where that changes how the picked file is kept.
     */
    public enum PickerSource {
        /** a sticker: the file is kept as it is (animated GIFs stay animated) */
        Sticker
    }
}
