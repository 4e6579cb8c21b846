package app.mvp.org.list;

import app.mvp.BaseView;

import com.renviza.shorelineioticast.DataClass.GetOrgResult;
import com.renviza.shorelineioticast.DataClass.OrgInnerModel;

/**
 * Callbacks for the organisation list, a single organisation's details, messages and errors.
 */
public interface OrgListView extends BaseView {
    void showOrgList(GetOrgResult getOrgResult);
    void showOrgDetails(OrgInnerModel orgInnerModel);
    void showOrgListError(String no, String identifierUrl);
    void showOrgMessage(String  identifierUrl);
    void showOrgInfo(String orgInfo);
    void showOrgError(String identifierUrl);
}
