package app.mvp.permission;

import app.mvp.BaseView;

import com.renviza.shorelineioticast.DataClass.RBACModel;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the parsed role and permission model, marked not null, or an error text.
 */
public interface PermissionView extends BaseView {
    void showPermissions(@NotNull RBACModel model);
    void showPermissionError(String any);
}
