package app.callback;

/** Receives the time span picked in TimeSpanBottomSheet: hours back and its label. */
public interface LevelLogger {
    /**
     * The method names the choice; hours and label carry its value and its display text.
     */
    void onLastHourSelected(int hours, String label);

    void onLastTwoHoursSelected(int hours, String label);

    void onLastFourHoursSelected(int hours, String label);

    void onLastEightHoursSelected(int hours, String label);

    void onLastDaySelected(int hours, String label);
}
