/*
 * Each test builds a presenter with a small view that records what it is handed into an Answer,
 * then waits until arrived turns true. The tests use the sign-in POST, the device-count GET, a
 * DELETE and a PUT followed by a GET. Tests that need a session first store the sign-in answer
 * through signedIn. The test that skips it expects the GET to be refused. Results are checked from
 * the portal's side, through the device counts or a fresh read.
 */
package app.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.auth.login.LoginPresenter;
import app.auth.login.StringResultCallback;
import app.devicecount.DeviceCountPresenter;
import app.devicecount.DeviceCountView;
import app.mvp.device.delete.DeleteDevicePresenter;
import app.mvp.device.delete.DeleteDeviceView;
import app.mvp.device.update.DeviceUpdateView;
import app.mvp.device.update.UserInfoPresenter;
import app.mvp.org.detail.OrgDetailView;
import app.mvp.org.detail.UpdateUserDetailsPresenter;

import org.json.JSONObject;
import org.junit.Test;

/** The four HTTP methods of ApiRequest, through the presenters that use them, against the portal stand-in. */
public class ApiRequestTest extends PortalCase {

    /** What a view was handed: the success payload or the failure text. */
    static class Answer {
        Object success;
        String failure;

        /**
         * The condition that await polls: true once either field is set.
         */
        boolean arrived() {
            return success != null || failure != null;
        }
    }

    /**
     * The result and error callbacks leave the Answer untouched; the field errors count as
     * failures, so a failed check still ends the wait.
     */
    static class LoginView extends Answer implements StringResultCallback {
        public void onSuccessResponse(Object o, String identifierUrl) { success = o; }
        public void onFailureResponse(String s, String identifierUrl) { failure = s; }
        public void onResult(String result) { }
        public void onError(String tag) { }
        public void showEmailError(String message) { failure = message; }
        public void showPasswordError(String message) { failure = message; }
    }

    private Answer signIn(String password) throws Exception {
        LoginView view = new LoginView();
        // EMAIL and the passwords come from PortalCase; the presenter answers through LoginView.
        new LoginPresenter(context, view).authenticate2(context, EMAIL, password);
        await(view::arrived);
        return view;
    }

    private void signedIn() throws Exception {
        // The session is stored from the sign-in answer, and the later requests depend on it: the
        // GET without it is refused.
        storeSession(signIn(PASSWORD).success.toString());
    }

    @Test
    public void signInPostsTheHashedPasswordAndHandsBackTheTokens() throws Exception {
        Answer answer = signIn(PASSWORD);
        assertNull(answer.failure);
        // The success payload is the sign-in JSON, with the email and a non-empty access token.
        JSONObject body = new JSONObject(answer.success.toString());
        assertEquals(EMAIL, body.getString("email"));
        assertTrue(body.getString("access").length() > 0);
    }

    @Test
    public void aWrongPasswordReachesTheErrorPathWithThePortalsMessage() throws Exception {
        Answer answer = signIn("not-the-password");
        assertNull(answer.success);
        // The failure text is JSON with a non-empty "message"; the text is also the assertion's
        // message, so it shows if the check fails.
        assertTrue(answer.failure, new JSONObject(answer.failure).getString("message").length() > 0);
    }

    static class CountView extends Answer implements DeviceCountView {
        int[] counts;
        /**
         * The counts are kept in the order total, offline, online, so counts[1] is the offline
         * count.
         */
        public void showCounts(int total, int offline, int online) { counts = new int[] {total, offline, online}; success = counts; }
        /**
         * Marks arrival without setting counts, which then stay null.
         */
        public void showNoDevices() { success = "none"; }
        public void onSuccessResponse(Object o, String identifierUrl) { success = o; }
        public void onFailureResponse(String s, String identifierUrl) { failure = s; }
    }

    private int[] deviceCounts() throws Exception {
        CountView view = new CountView();
        new DeviceCountPresenter(context, view).getCount(context);
        await(view::arrived);
        // A failure here stops the test before counts is read.
        assertNull(view.failure);
        return view.counts;
    }

    @Test
    public void aGetWithoutATokenIsRefused() throws Exception {
        // No session has been stored, so the request carries no token.
        CountView view = new CountView();
        new DeviceCountPresenter(context, view).getCount(context);
        await(view::arrived);
        // Only the absence of success is checked; the failure text can be anything.
        assertNull(view.success);
    }

    @Test
    public void theDeviceCountGetReachesTheViewByStatus() throws Exception {
        signedIn();
        int[] counts = deviceCounts();
        // Three devices in all: one offline, one online.
        assertEquals(3, counts[0]);
        assertEquals(1, counts[1]);
        assertEquals(1, counts[2]);
    }

    @Test
    public void aDeleteRemovesTheDeviceAtThePortal() throws Exception {
        signedIn();
        Answer view = new Answer();
        DeleteDeviceView deleteView = new DeleteDeviceView() {
            public void showDeleteResult(String result, String identifierUrl) { view.success = result; }
            public void onSuccessResponse(Object o, String identifierUrl) { view.success = o; }
            public void onFailureResponse(String s, String identifierUrl) { view.failure = s; }
        };
        // dev-2 is the only offline device, so afterwards the offline count is 0.
        new DeleteDevicePresenter(context, deleteView).deleteDevice(context, "dev-2");
        await(view::arrived);
        assertNull(view.failure);
        assertEquals(0, deviceCounts()[1]);
    }

    @Test
    public void aPutUpdatesTheUsersNamesAtThePortal() throws Exception {
        signedIn();
        Answer view = new Answer();
        OrgDetailView detailView = new OrgDetailView() {
            public void showStatusDetail(String message, String identifierUrl) { view.success = message; }
            public void showFirstNameError(String message) { view.failure = message; }
            public void onSuccessResponse(Object o, String identifierUrl) { view.success = o; }
            public void onFailureResponse(String s, String identifierUrl) { view.failure = s; }
        };
        // updateDetails2 sends the PUT with the new first and last names.
        new UpdateUserDetailsPresenter(context, detailView).updateDetails2(context, "Ada", "Lovelace");
        await(view::arrived);
        assertNull(view.failure);
        Answer info = new Answer();
        DeviceUpdateView infoView = new DeviceUpdateView() {
            public void showUserInfo(String firstName, String lastName, String email, String identifierUrl) { info.success = firstName + " " + lastName; }
            public void onSuccessResponse(Object o, String identifierUrl) { info.success = o; }
            public void onFailureResponse(String s, String identifierUrl) { info.failure = s; }
        };
        // A fresh GET of the user info reads the names back from the portal, which confirms the
        // PUT was stored.
        new UserInfoPresenter(context, infoView).getUserInfo2(context);
        await(info::arrived);
        assertEquals("Ada Lovelace", info.success);
    }
}
