package app.logs;

import app.mvp.BaseView;

/**
 * Receives the portal's message once the logs are reported; failures arrive in onFailureResponse.
 */
public interface ReportLogCallback extends BaseView {
    /**
     * identifierUrl names the request, as in the other BaseView callbacks.
     */
    void showSuccess(String message, String identifierUrl);
}
