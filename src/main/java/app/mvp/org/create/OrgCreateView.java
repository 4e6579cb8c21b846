package app.mvp.org.create;

import app.mvp.BaseView;

import com.renviza.shorelineioticast.DataClass.CreateOrgModel;

/**
 * Receives the created organisation model, tagged with the request identifier.
 */
public interface OrgCreateView extends BaseView {
    void showOrgCreated(CreateOrgModel orgModel, String identifierUrl);
}
