/*
 * View contract for point configuration screens: a list or single PointConfig with its request
 * identifier, a point's shown state, loading indicator on and off, and an error by message id.
 */
package app.pointconfig.view;

import app.mvp.BaseView;

import com.renviza.shorelineioticast.DataClass.device_info.PointConfig;

import java.util.ArrayList;

public interface PointConfigView extends BaseView {
    void showPointConfigs(ArrayList<PointConfig> pointConfigList, String identifierUrl);

    void showPointState(PointConfig pointConfig, boolean show);

    void showPointConfig(PointConfig pointConfig, String identifierUrl);

    void showLoading();

    void hideLoading();

    void showError(int messageId);
}
