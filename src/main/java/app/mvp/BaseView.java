package app.mvp;

/**
 * Callbacks every screen gets from its presenter: the reply of a request, or the message to show when it
 * fails, each with the request identifier.
 */
public interface BaseView {
    void onSuccessResponse(Object o, String identifierUrl);

    void onFailureResponse(String s, String identifierUrl);
}
