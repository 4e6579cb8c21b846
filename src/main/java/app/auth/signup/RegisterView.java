package app.auth.signup;

/**
 * Receives the sign-up form's validation messages and the replies of the sign-up requests.
 */
public interface RegisterView {

    void showEmailError(String errorMsg);

    void showFirstNameError(String errorMsg);

    void showLastNameError(String errorMsg);

    void showOrgNameError(String errorMsg);

    void showPasswordError(String errorMsg);

    void showConfirmPasswordError(String errorMsg);

    /**
     * identifierUrl tells apart the replies of the different sign-up requests.
     */
    void onResult(Object result, String identifierUrl);

    void onError(String errorMsg, String identifierUrl);
}
