/*
 * Sends text commands to a BLE peripheral and passes its notifications on to the app's listener.
 * sendCommand hands a string and BLE code to sendMessage, which splits the bytes into chunks,
 * prefixes each with a four-byte header from buildHeader and queues every packet through
 * writePacket onto the write characteristic. GattCallback finds the write and notify
 * characteristics at service discovery, clears them when services go away, and in initialize
 * attaches ReadCallback to notifications. Incoming data goes to ResponseDispatcher and to the
 * listener's onDataAvailable. A static transaction counter, cycling 0 to 7, is shared by all
 * instances.
 */
package com.renviza.shorelineioticast.BLELib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import app.ui.ids.ble.ResponseDispatcher;
import app.ui.ids.ble.DeviceStateListener;
import app.net.api.ApiConfig;
import app.net.api.Constants;
import app.net.api.Logger;
import app.net.api.StatusLogger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.WriteRequest;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.data.Data;

public class UartBleManager extends LoggableBleManager<DeviceStateListener> {

    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * The app writes to the RX characteristic and takes notifications from TX.
     */
    static final UUID TX_CHARACTERISTIC_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID RX_CHARACTERISTIC_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Static, so every instance shares one sequence; sendMessage keeps it in 0..7 and buildHeader
     * packs it into three bits.
     */
    public static int transactionCounter = 0;
    /**
     * Set by isRequiredServiceSupported and nulled by onServicesInvalidated, as is
     * writeCharacteristic, so both are null before discovery and after invalidation.
     */
    BluetoothGattCharacteristic notifyCharacteristic;
    private BleManagerGattCallback gattCallback;
    BluetoothGattCharacteristic writeCharacteristic;

    UartBleManager(final Context context) {
        super(context);
        new Handler();
    }

    /**
     * method to assemble metadata byte-array
     */
    private byte[] buildHeader(int cmdCode, int payloadSize, int bufferSize,
                               int fragNum, boolean isFragment) {

        // Control byte layout: fragment number in bits 4 to 7, transaction counter in bits 1 to 3,
        // fragment flag in bit 0; the compound shift keeps only the low four bits of fragNum.
        // Example: fragNum 2, isFragment true, counter 3 gives 0x20 | 0x01 | 0x06 = 0x27.
        byte Byte20 = (byte) fragNum;//fragment number
        Byte20 <<= 4;//shift by 4
        byte messageheader = 0;
        if (isFragment) messageheader = 1;
        Byte20 |= messageheader; //fragment flag
        Byte20 |= transactionCounter << 1;//transaction counter

        // Header order is command byte, this packet's payload size, total message size, control
        // byte; both sizes are cast to byte, so only their low eight bits are sent.
        byte[] headerbytes = new byte[]{toCommandCode(cmdCode), (byte) payloadSize, (byte) bufferSize, Byte20};//concat with trasaction counter
        return headerbytes;
    }

    /**
     * Method to convert byte string to byte array
     */
    private byte[] toPaddedBytes(String mac) {
        // Takes at most the first 16 bytes of the string in the default charset and zero-fills the
        // rest through the caught index error; an empty string gives 16 zeros.
        byte[] bytes = new byte[16];
        byte[] macBytes = mac.getBytes();
        for (int i = 0; i < bytes.length; i++)
            try {
                bytes[i] = macBytes[i];
            } catch (Exception e) {
                bytes[i] = 0;
            }

        return bytes;
    }

    /**
     * method to build a 16-byte fragment from a payload chunk
     */

    private byte[] buildFragment(String data, int bleCode, int cnt, byte[] payload) {
        byte[] bytes = new byte[16];
        byte[] temppayload = new byte[15];
        int l = 0;
        // For BLE code 1 the first chunk starts with a decimal subtype: its digit value replaces
        // the character byte, so data "3AB" sends 3 rather than the byte for '3', followed by the
        // rest of the chunk. A non-digit first character throws NumberFormatException.
        if ((bleCode == 1) && (cnt == 0)) {
            //get subType
            String str1 = data.substring(0, 1);
            //remove subtype from payload bytes
            for (int i = 1; i < payload.length; i++) {
                temppayload[l++] = payload[i];
            }

            payload = concat(new byte[]{(byte) Integer.parseInt(str1)}, temppayload);
        }

        // Result is always 16 bytes: a short payload is zero-filled through the caught index error
        // and bytes past 16 are dropped.
        for (int i = 0; i < bytes.length; i++)
            try {
                bytes[i] = payload[i];
            } catch (Exception e) {
                bytes[i] = 0;
            }

        return bytes;
    }

    /**
     * method to concat 2 byte array
     */
    private byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        for (int i = 0; i < out.length; i++)
            out[i] = i < a.length ? a[i] : b[i - a.length];
        return out;
    }

    /**
     * method to split input byte array into 2d byte array
     */
    public static byte[][] splitIntoChunks(byte[] array, int chunkSize) {
        // Row count is the length divided by chunkSize rounded up, and copyOfRange zero-pads past
        // the end, so every row is exactly chunkSize long. Example: 20 bytes with chunkSize 16
        // gives two rows, the second holding 4 bytes and 12 zeros; an empty array gives no rows.
        byte[][] dest = new byte[(int) Math.ceil((double) array.length / chunkSize)][chunkSize];
        int start = 0;
        for (int i = 0; i < dest.length; i++) {
            dest[i] = Arrays.copyOfRange(array, start, start + chunkSize);
            start += chunkSize;
        }

        return dest;
    }

    /**
     * method to write byte data to characteristic
     */
    private void transmit(byte[] mac) {
        writePacket(mac);
    }

    /**
     * All commands are formed in this method
     */
    private void sendMessage(String msg, int bleCode) {
        byte[] payload;
        byte[] headerbytes;
        byte[][] dividedPayload = new byte[0][];
        List<Integer> payloadLength = new ArrayList<>();

        // Code 4 sends a single packet whose header says payload size 0 and carries the string's
        // byte length as message size, followed by 16 zero bytes; the text itself is not sent.
        if (bleCode == 4) {
            payload = toPaddedBytes("");
            headerbytes = buildHeader(bleCode, "".getBytes().length, msg.getBytes().length, 0, false);

            // The header was built before this step, so the packet carries the pre-increment
            // counter; the value then wraps from 7 back to 0.
            transactionCounter++;
            if (transactionCounter == 8) transactionCounter = 0;

            sendPacket(concat(headerbytes, payload));
        } else {
            byte[] message = new byte[0];
            // If UTF-8 is rejected, dividedPayload stays empty and nothing is sent; an empty msg
            // likewise gives no chunks.
            try {
                message = msg.getBytes("UTF8");
                dividedPayload = splitIntoChunks(message, Constants.INSTANCE.getNumberSixteen());
                payloadLength = countNonZeroBytes(dividedPayload);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < dividedPayload.length; i++) {
                // splitIntoChunks makes every row exactly the chunk size, so which branch runs
                // depends only on that constant, not on the chunk's contents.
                if (dividedPayload[i].length < 16) {
                    payload = buildFragment(msg, bleCode, i, dividedPayload[i]);
                } else {

                    int c = 0;
                    if ((bleCode == 1) && (i == 0)) {
                        byte[] temppayload = new byte[15];
                        //get subType
                        String str1 = msg.substring(0, 1);
                        //remove subtype from payload bytes
                        for (int i1 = 1; i1 < dividedPayload[i].length; i1++) {
                            temppayload[c++] = dividedPayload[i][i1];
                        }

                        payload = concat(new byte[]{(byte) Integer.parseInt(str1)}, temppayload);
                    } else {
                        payload = dividedPayload[i];
                    }
                }

                boolean isFragment = i != dividedPayload.length - 1;

                //create message header
                Logger.log(">>>Transaction Counter 1: " + transactionCounter + " , Fragment no. : " + i);
                // Each packet carries its chunk index as fragment number and the whole message
                // length as buffer size; with 16-byte chunks a 20-byte message sends sizes 16 then
                // 4, both with buffer size 20, and only the first has the fragment flag set.
                headerbytes = buildHeader(bleCode, payloadLength.get(i), message.length, i, isFragment);
                // One counter step per packet, not per message, so a three-fragment message uses
                // three consecutive values.
                transactionCounter++;
                if (transactionCounter == 8) transactionCounter = 0;

                Logger.log(">>>Transaction Counter 2: " + transactionCounter + " , Fragment no. : " + i);
                //transmit packet
                sendPacket(concat(headerbytes, payload));
            }
        }
    }

    private void sendPacket(byte[] mac) {
        transmit(mac);//writing characteristic
    }

    /**
     * method to log a packet and write it to the characteristic
     */
    private void writePacket(byte[] packet) {
        // Each outgoing packet is logged to the debug log and to StatusLogger with the sent status
        // before its write is queued.
        Logger.debugTagged("BLE", "" + Arrays.toString(packet));
        StatusLogger.instance.writeLog(getContext(), ApiConfig.LaunchState.getSentStatus(), packet, "", "", false);
        writeCharacteristicData(packet);
    }

    /**
     * Maps a BLE code to its command byte
     */
    private byte toCommandCode(int BLEcode) {
        // Codes not listed, including 3, fall through to 0, the same byte as code 1.
        switch (BLEcode) {
            case 1:
                return 0;

            case 2:
                return 1;

            case 4:
                return 32;

            case 5:
                return 16;

            case 6:
                return 17;

            case 7:
                return 48;

            case 8:
                return 49;

            case 9:
                return 50;

            case 10:
                return 51;

            case 11:
                return 52;

            case 12:
                return 80;

            case 13:
                return 81;

            case 14:
                return 18;

            case 15:
                return 19;
        }
        return 0;
    }

    /**
     * Counts non-zero bytes per row in row order, so index i matches chunk i in sendMessage; a row
     * of 4 text bytes and 12 padding zeros counts 4, which equals the real length while the text
     * has no zero bytes.
     */
    public List<Integer> countNonZeroBytes(byte[][] set) {
        List<Integer> countedBytes = new ArrayList<>();
        for (int i = 0; i < set.length; i++) {
            int count = 0;
            for (int j = 0; j < set[i].length; j++) {
                if (set[i][j] != 0) {
                    count++;
                }
            }
            countedBytes.add(count);
        }
        return countedBytes;
    }

    public void sendCommand(String command, int bleCode) {
        sendMessage(command, bleCode);
    }

    public void writeCharacteristicData(byte[] data) {
        // enqueue only queues the request, so this returns before the packet is written; a failure
        // is only logged, not reported to the listener.
        WriteRequest valueRequest = writeCharacteristic(writeCharacteristic, data);
        valueRequest.fail((device, status) -> log(20, "Failed to start session (error " + status + ")"));

        valueRequest.enqueue();
    }

    public void sendAndLog(String packet, int bleCode) {
        sendCommand(packet, bleCode);
        Logger.log("Sending packet -> " + packet);
    }

    @Override
    protected BleManagerGattCallback getGattCallback() {
        // The library asks for the callback from its own constructor, before this class's fields are set.
        if (gattCallback == null)
            gattCallback = new GattCallback(this);
        return gattCallback;
    }

    /**
     * Contains listeners of the device's operation
     */
    static class GattCallback extends BleManagerGattCallback {

        final UartBleManager uartBleManager;

        GattCallback(UartBleManager uartBleManager) {
            // Nordic BLE 2.5.1 makes BleManagerGattCallback a static nested class, so a plain super()
            // call builds it; the manager is held in the field below.
            super();
            this.uartBleManager = uartBleManager;
        }

        /**
         * Method to lister for data read by the BLE device
         */
        @Override
        protected void initialize() {
            super.initialize();

            UartBleManager glucoseService = uartBleManager;
            // Relies on notifyCharacteristic having been set by isRequiredServiceSupported;
            // registers ReadCallback for its notifications, then queues the descriptor write that
            // turns them on.
            glucoseService.setNotificationCallback(glucoseService.notifyCharacteristic).with(new ReadCallback(this));

            WriteRequest enableNotificationsRequest = glucoseService.enableNotifications(glucoseService.notifyCharacteristic);
            enableNotificationsRequest.fail((device, status) -> uartBleManager.log(Log.WARN, "Failed to enable Continuous Glucose Measurement notifications (" + status + ")"));
            enableNotificationsRequest.enqueue();

        }

        @Override
        protected void onDeviceDisconnected() {

        }


        /**
         * Checking if required services are available
         */
        @Override
        public boolean isRequiredServiceSupported(BluetoothGatt gatt) {
            uartBleManager.log(Log.ERROR, "isRequiredServiceSupported");
            // If the service is missing, the fields keep their earlier values, which are null
            // initially and after onServicesInvalidated.
            BluetoothGattService service = gatt.getService(UartBleManager.SERVICE_UUID);

            if (service != null) {
                uartBleManager.log(Log.ERROR, "service");

                uartBleManager.writeCharacteristic = service.getCharacteristic(UartBleManager.RX_CHARACTERISTIC_UUID);
                uartBleManager.notifyCharacteristic = service.getCharacteristic(UartBleManager.TX_CHARACTERISTIC_UUID);
            }

            return uartBleManager.writeCharacteristic != null && uartBleManager.notifyCharacteristic != null;
        }

        /**
         * Nordic BLE 2.5.1 calls this when the services are gone (disconnection or service change).
         */
        @Override
        protected void onServicesInvalidated() {
            // Clearing both stops characteristics from an earlier connection from being written
            // to; the next discovery sets them again.
            uartBleManager.writeCharacteristic = null;
            uartBleManager.notifyCharacteristic = null;
        }
    }

    /**
     * Callback class for reading data
     */
    static class ReadCallback implements DataReceivedCallback {

        final GattCallback gattCallback;

        ReadCallback(GattCallback gattCallback) {
            this.gattCallback = gattCallback;
        }

        /**
         * Method to read data
         */
        @Override
        public void onDataReceived(BluetoothDevice device, Data data) {
            Log.d("READ", "" + data.toString());
            // getValue may be null; only non-empty arrays reach the dispatcher, together with the
            // listener from mCallbacks.
            byte[] dataArr = data.getValue();
            if (dataArr != null) {
                if (dataArr.length > 0) {
                    ResponseDispatcher.getInstance().dispatch(dataArr, gattCallback.uartBleManager.mCallbacks);
                }
            }

            // This runs for empty arrays too. The text handed on is the device address that the
            // listener logs beside the bytes.
            gattCallback.uartBleManager.mCallbacks.onDataAvailable(device.getAddress(), dataArr);
        }
    }
}
