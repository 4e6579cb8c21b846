package app.mvp;

/**
 * Callbacks every screen gets from its presenter: the reply of a request, or the message to show when it
 * fails, each with the request identifier.
 */
public interface BaseView {
    /**
     * Screens that send several requests tell the replies apart by identifierUrl.
     */
    void onSuccessResponse(Object response, String identifierUrl);

    void onFailureResponse(String message, String identifierUrl);
}
