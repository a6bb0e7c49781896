package im.yixin.b.qiye.module.app;

import java.io.Serializable;
import java.util.List;

/**
 * The company's senior (executive) settings as the senior-list reply sends them, all as user
 * guids: the seniors themselves (seniorList, who may use boss mode), who may message the seniors (whiteList), whose department is hidden (hiddenList), who
 * may not be added to frequent contacts (blackList) and who is starred (favoriteList).
 */
public class AppDataMessage implements Serializable {
    private List<String> seniorList;
    private List<String> whiteList;
    private List<String> hiddenList;
    private List<String> blackList;
    private List<String> favoriteList;

    public List<String> getSeniorList() { return seniorList; }
    public void setSeniorList(List<String> seniorList) { this.seniorList = seniorList; }
    public List<String> getWhiteList() { return whiteList; }
    public void setWhiteList(List<String> whiteList) { this.whiteList = whiteList; }
    public List<String> getHiddenList() { return hiddenList; }
    public void setHiddenList(List<String> hiddenList) { this.hiddenList = hiddenList; }
    public List<String> getBlackList() { return blackList; }
    public void setBlackList(List<String> blackList) { this.blackList = blackList; }
    public List<String> getFavoriteList() { return favoriteList; }
    public void setFavoriteList(List<String> favoriteList) { this.favoriteList = favoriteList; }
}
