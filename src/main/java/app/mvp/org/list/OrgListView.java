package app.mvp.org.list;

import app.mvp.BaseView;

import com.renviza.shorelineioticast.DataClass.GetOrgResult;
import com.renviza.shorelineioticast.DataClass.OrgInnerModel;

/**
 * Callbacks for organisation data: the full result or one inner model, a message tagged with its
 * request identifier, and separate validation messages for the name, address and postal fields.
 */
public interface OrgListView extends BaseView {
    void showOrgResult(GetOrgResult getOrgResult);
    void showOrgInnerModel(OrgInnerModel orgInnerModel);
    void showMessage(String message, String identifierUrl);
    void showNameError(String message);
    void showAddressError(String message);
    void showPostalError(String message);
}
