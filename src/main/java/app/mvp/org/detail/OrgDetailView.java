package app.mvp.org.detail;

import app.mvp.BaseView;

/**
 * Shows a status message for a request, or a validation message for first name.
 */
public interface OrgDetailView extends BaseView {
    void showStatusDetail(String message, String identifierUrl);
    void showFirstNameError(String message);
}
