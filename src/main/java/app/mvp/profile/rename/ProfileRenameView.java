package app.mvp.profile.rename;

import app.mvp.BaseView;

/**
 * Shows a message for a request, tagged with its identifier.
 */
public interface ProfileRenameView extends BaseView {
        void showMessage(String message, String identifierUrl);
}
