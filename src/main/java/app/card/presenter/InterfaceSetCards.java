package app.card.presenter;

import app.mvp.BaseView;

/**
 * Receives the answer of giving an organization a card, through the BaseView callbacks.
 */
public interface InterfaceSetCards extends BaseView {
}
