package im.yixin.b.qiye.common.util.storage;

/**
 * Kinds of files the app writes, each in its own folder.
 */
public enum FileType {
    TYPE_TEMP("temp");

    final String folder;

    FileType(String folder) {
        this.folder = folder;
    }
}
