/*
 * Holds the user's permission strings and a nested Role with its display name; nothing in the
 * class assigns either field, so both read null unless filled from outside.
 */
package com.renviza.shorelineioticast.DataClass;

import java.util.ArrayList;

/** The user's role and permissions in an organization. */
public class RBACModel {
    private ArrayList<String> permissions;
    private Role role;

    public ArrayList<String> getPermissions() { return permissions; }
    public Role getRole() { return role; }

    public static class Role {
        private String display_name;

        public String getDisplay_name() { return display_name; }
    }
}
