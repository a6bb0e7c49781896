// Stands in for the IM SDK: events for file transfers starting, progressing and ending.
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.nos.model.NosTransferInfo;
import com.netease.nimlib.sdk.nos.model.NosTransferProgress;

public interface NosServiceObserve {
    void observeNosTransferStatus(Observer<NosTransferInfo> observer, boolean register);

    void observeNosTransferProgress(Observer<NosTransferProgress> observer, boolean register);
}
