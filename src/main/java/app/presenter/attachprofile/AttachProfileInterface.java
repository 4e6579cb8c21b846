package app.presenter.attachprofile;

/**
 * Receives the answer of attaching a profile to a device.
 */
public interface AttachProfileInterface {
    /**
     * response is the reply text; identifierUrl tells which request it answers.
     */
    void showResponse(String response, String identifierUrl);

    void showMessage(String message);
}
