package app.mvp.org.detail;

import app.mvp.BaseView;

/**
 * Callbacks for the organisation detail request, for success and failure.
 */
public interface OrgDetailView extends BaseView {
    void showOrgDetail(String any, String identifierUrl);
    void showOrgDetailError(String identifierUrl);
}
