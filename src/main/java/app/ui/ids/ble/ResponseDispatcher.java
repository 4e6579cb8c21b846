package app.ui.ids.ble;

import java.nio.charset.StandardCharsets;

/**
 * Picks the Wi-Fi scan answers out of the frames the device notifies. A frame starts with the
 * same 4-byte header UartBleManager writes (command, payload length, total length, flags) and
 * the payload follows. Every frame, scan answers included, also goes to
 * DeviceStateListener.onDataAvailable from the read callback, so only onSSIDDataAvailable is
 * called here.
 */
public final class ResponseDispatcher {

    // Command byte of the scan request (BLE code 4 in UartBleManager), echoed by its answers.
    private static final byte SSID_SCAN = 0x20;
    private static final int HEADER_SIZE = 4;

    private static final ResponseDispatcher instance = new ResponseDispatcher();

    private ResponseDispatcher() {
    }

    public static ResponseDispatcher getInstance() {
        return instance;
    }

    /**
     * A scan answer's payload is one access point: security type, RSSI (signed dBm), then the
     * SSID up to the zero padding. The frame carries no device address, so that text is empty.
     */
    public void dispatch(byte[] data, DeviceStateListener listener) {
        // Frames with another command, or too short to hold security and RSSI, are ignored here;
        // onDataAvailable still gets them.
        if (data[0] != SSID_SCAN || data.length < HEADER_SIZE + 2) return;
        int end = HEADER_SIZE + 2;
        while (end < data.length && data[end] != 0) end++;
        // Invalid UTF-8 bytes become replacement characters instead of failing.
        String ssid = new String(data, HEADER_SIZE + 2, end - HEADER_SIZE - 2, StandardCharsets.UTF_8);
        // Example payload 03 C4 'a' 'b' 00: security "3", RSSI "-60" (0xC4 read signed), SSID
        // "ab".
        listener.onSSIDDataAvailable(ssid, String.valueOf(data[HEADER_SIZE]), String.valueOf(data[HEADER_SIZE + 1]), "", data);
    }
}
