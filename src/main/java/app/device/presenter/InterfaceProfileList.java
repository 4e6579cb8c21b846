package app.device.presenter;

import com.renviza.shorelineioticast.DataClass.ProfileInfo;

import java.util.ArrayList;

/**
 * Receives one page of profiles: the list, the default profile when one was asked for (else null),
 * and the next page URL (null on the last page).
 */
public interface InterfaceProfileList {
    /**
     * Check nextUrl, not the list size, to decide whether another page exists.
     */
    void showProfiles(ArrayList<ProfileInfo> profiles, ProfileInfo defaultProfile, String nextUrl);

    /** The profiles could not be had; the message is the server's answer. */
    void onFailureResponse(String message, String identifierUrl);
}
