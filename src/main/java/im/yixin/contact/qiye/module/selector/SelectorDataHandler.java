/*
 * Callback handed the intent and the chosen contacts; being Serializable lets it be stored in
 * SelectorParams.
 */
package im.yixin.contact.qiye.module.selector;

import android.content.Intent;

import im.yixin.b.qiye.module.contact.IContact;

import java.io.Serializable;
import java.util.List;

public interface SelectorDataHandler extends Serializable {

    void handler(Intent intent, List<IContact> contacts);
}
