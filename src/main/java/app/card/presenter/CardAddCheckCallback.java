package app.card.presenter;

import app.mvp.BaseView;

/**
 * Told once the organization has a card; other answers arrive through the BaseView callbacks.
 */
public interface CardAddCheckCallback extends BaseView {
    /**
     * identifierUrl is the card-status path the request was tagged with.
     */
    void onCardAddSuccess(String identifierUrl);
}
