/*
 * A ContactSelectAdapter fixed to single choice by passing multi as false, which keeps an
 * OnPositionSelectListener for callers to read back through getListener.
 */
package im.yixin.b.qiye.module.selector.adapter;

import android.content.Context;

import im.yixin.b.qiye.module.contact.ContactGroupStrategy;
import im.yixin.b.qiye.module.contact.provider.IDataProvider;

/**
 * 用于单选的ContactSelectAdapter
 */
public class SingleSelectAdapter extends ContactSelectAdapter {
  public SingleSelectAdapter(Context context, ContactGroupStrategy strategy, IDataProvider dataProvider, OnPositionSelectListener listener) {
    super(context, strategy, dataProvider, false);
    this.listener = listener;
  }

  /**
   * Assigned only in the constructor; nothing in this class calls it.
   */
  private OnPositionSelectListener listener;

  public interface OnPositionSelectListener {
    void onPositionSelected(int position);
  }

  public OnPositionSelectListener getListener() {
    return listener;
  }
}
