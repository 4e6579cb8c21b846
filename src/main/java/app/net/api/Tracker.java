package app.net.api;

/**
 * Made by the sign-up and change-password presenters when they start; it holds nothing.
 */
public class Tracker {
}
