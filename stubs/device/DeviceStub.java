// Stands in for the Bluetooth device the app provisions: it advertises, serves its UART service over Robolectric's Bluetooth shadows and answers each command frame.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * A device with the UART service: the phone writes to RX, the device notifies on TX. A command
 * comes as frames of a 4-byte header (command, payload length, message length, flags with bit 0
 * set while more fragments follow) and a 16-byte chunk. The device answers a whole command with a
 * frame of the same header form whose byte 4 is ACK or NACK, then, after the Wi-Fi password and
 * after the org id, with the status it reached. The Wi-Fi scan it answers with one frame per
 * network it sees: the header, then security type, RSSI and SSID.
 */
public class DeviceStub {
    public static final int SSID = 0x00, PASSWORD = 0x01, DEVICE_ID = 0x10, DEVICE_TOKEN = 0x11,
            CLOUD_URL = 0x12, ORG_ID = 0x13, IP_ADDRESS = 0x30, GATEWAY = 0x31, DNS1 = 0x32, DNS2 = 0x33,
            NETMASK = 0x34, WIFI_SCAN = 0x20;
    static final int ACK = 0x06, NACK = 0x15, WIFI_PROVISIONED = 0x40, WIFI_AUTH_FAILED = 0x42,
            SSID_NOT_FOUND = 0x43, CLOUD_PROVISIONED = 0x60, DEVICE_ALREADY_PROVISIONED = 0x62;

    static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String wifiSsid;
    private final String wifiPassword;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, String> values = new HashMap<>();
    private final Map<Integer, Integer> counts = new HashMap<>();
    private final Map<Integer, Integer> nacks = new HashMap<>();
    private final Map<String, int[]> networks = new LinkedHashMap<>();
    private final ByteArrayOutputStream message = new ByteArrayOutputStream();
    private boolean alreadyProvisioned;
    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;
    private BluetoothGattCharacteristic rx;
    private BluetoothGattCharacteristic tx;

    private DeviceStub(String wifiSsid, String wifiPassword) {
        this.wifiSsid = wifiSsid;
        this.wifiPassword = wifiPassword;
    }

    /**
     * Powers the device on near the phone: it advertises under this name and address, and can
     * reach the Wi-Fi network with this SSID and password.
     */
    public static DeviceStub advertise(String name, String address, String wifiSsid, String wifiPassword) {
        DeviceStub stub = new DeviceStub(wifiSsid, wifiPassword);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(stub::accept);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, 0));
        return stub;
    }

    /** Answers the next {@code times} receipts of this command with NACK. */
    public DeviceStub nack(int command, int times) {
        nacks.put(command, times);
        return this;
    }

    /** The device's Wi-Fi scan finds this network, with this security type (the digit the app sends) and RSSI. */
    public DeviceStub sees(String ssid, int security, int rssi) {
        networks.put(ssid, new int[] {security, rssi});
        return this;
    }

    /** The device holds cloud settings from before and refuses new ones. */
    public DeviceStub provisionedBefore() {
        alreadyProvisioned = true;
        return this;
    }

    /** The phone is connected and has turned on the device's notifications. */
    public boolean isLinked() {
        return tx != null && tx.getDescriptor(CCCD).getValue() != null;
    }

    /** The last text received for this command (the SSID without its security byte). */
    public String value(int command) {
        return values.get(command);
    }

    /** How many times this command was received whole. */
    public int received(int command) {
        return counts.getOrDefault(command, 0);
    }

    private void accept(BluetoothGatt gatt) {
        this.gatt = gatt;
        ShadowBluetoothGatt link = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        rx = new BluetoothGattCharacteristic(RX, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        tx = new BluetoothGattCharacteristic(TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        tx.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        link.addDiscoverableService(service);
        link.allowCharacteristicNotification(tx);
        phone = link.getGattCallback();
        link.setGattCallback(new Radio());
        handler.post(() -> link.notifyConnection(gatt.getDevice().getAddress()));
    }

    /** One frame written to RX: its chunk joins the message, which is answered when whole. */
    private void onFrame(byte[] frame) {
        message.write(frame, 4, frame[1]);
        if ((frame[3] & 1) != 0) return;
        int command = frame[0];
        byte[] payload = message.toByteArray();
        message.reset();
        counts.merge(command, 1, Integer::sum);
        if (command == WIFI_SCAN) {
            for (Map.Entry<String, int[]> network : networks.entrySet()) {
                byte[] ssid = network.getKey().getBytes(StandardCharsets.UTF_8);
                byte[] answer = Arrays.copyOf(new byte[] {WIFI_SCAN, (byte) (ssid.length + 2), (byte) (ssid.length + 2), 0,
                        (byte) network.getValue()[0], (byte) network.getValue()[1]}, ssid.length + 6);
                System.arraycopy(ssid, 0, answer, 6, ssid.length);
                send(answer);
            }
            return;
        }
        int nacksLeft = nacks.getOrDefault(command, 0);
        if (nacksLeft > 0) {
            nacks.put(command, nacksLeft - 1);
            send(command, NACK);
            return;
        }
        int from = command == SSID ? 1 : 0;
        values.put(command, new String(payload, from, payload.length - from, StandardCharsets.UTF_8));
        send(command, ACK);
        if (command == PASSWORD) {
            send(!wifiSsid.equals(values.get(SSID)) ? SSID_NOT_FOUND
                    : wifiPassword.equals(values.get(PASSWORD)) ? WIFI_PROVISIONED : WIFI_AUTH_FAILED, 0);
        } else if (command == ORG_ID) {
            send(alreadyProvisioned ? DEVICE_ALREADY_PROVISIONED : CLOUD_PROVISIONED, 0);
        }
    }

    private void send(int code, int ack) {
        send(new byte[] {(byte) code, 1, 1, 0, (byte) ack});
    }

    /** Notifies a frame on TX, a moment later, as the Bluetooth stack hands it to the phone. */
    private void send(byte[] frame) {
        handler.post(() -> {
            tx.setValue(frame);
            phone.onCharacteristicChanged(gatt, tx, frame);
        });
    }

    /** The radio between the phone's GATT client and the device: passes every event on and hands the device what the phone writes. */
    private class Radio extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            phone.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            phone.onDescriptorRead(g, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            phone.onCharacteristicRead(g, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] frame = characteristic.getValue().clone();
            phone.onCharacteristicWrite(g, characteristic, status);
            if (characteristic == rx) handler.post(() -> onFrame(frame));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            phone.onMtuChanged(g, mtu, status);
        }
    }
}
