/*
 * Searches external contacts synchronously through ExternalContactDataProvider and publishes the
 * list to searchResult. The public query wraps the text in a SearchQuery; because setValue is
 * used, the call must run on the main thread.
 */
package im.yixin.b.qiye.module.contact.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.module.contact.model.ExternalWrap;
import im.yixin.b.qiye.module.contact.provider.ExternalContactDataProvider;

import java.util.List;

/**
 * 文件说明：外部联系人查询的viewmodel
 **/
public class SearchExternalViewModel extends ViewModel {



    private MutableLiveData<List<ExternalWrap>> searchResult = new MutableLiveData<>();

    public final void query(String query) {
        query(new SearchQuery(query));
    }

    private final void query(SearchQuery query) {
        // The provider runs on the calling thread, so a slow query blocks it until the result is
        // posted.
        List<ExternalWrap> data = ExternalContactDataProvider.query(query);
        searchResult.setValue(data);
    }

    public MutableLiveData<List<ExternalWrap>> getSearchResult() {
        return searchResult;
    }
}
