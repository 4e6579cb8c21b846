package app.device.presenter;

import com.renviza.shorelineioticast.DataClass.ProfileInfo;

import java.util.ArrayList;

/**
 * Receives one page of profiles: the list, the default profile when one was asked for (else null),
 * and the next page URL (null on the last page).
 */
public interface InterfaceProfileList {
    void showProfiles(ArrayList<ProfileInfo> profiles, ProfileInfo defaultProfile, String nextUrl);
}
