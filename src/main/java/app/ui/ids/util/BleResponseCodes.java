package app.ui.ids.util;

/**
 * Codes a provisioned device answers with. A response frame has the 4-byte header UartBleManager
 * writes (byte 0 = code) and, for the "sent" answers, an ack byte at index 4.
 * Values are inferred: a "sent" answer echoes the command byte of its request
 * (UartBleManager.toCommandCode); status answers use codes no request or the scan answer (0x20)
 * uses. All stay below 0x80, since the handler compares the signed frame byte.
 */
public final class BleResponseCodes {

    /**
     * Code values, read as BleResponseCodes.Companion.getX().
     */
    public static final class Companion {

        private Companion() {
        }

        public static int getAckSuccess() {
            // Compared with the ack byte at index 4 of a "sent" answer, not with byte 0.
            return 0x06;
        }

        public static int getAckFailed() {
            return 0x15;
        }

        public static int getSsidSent() {
            // 0x00 to 0x13 echo the command bytes of requests; they must stay equal to
            // UartBleManager.toCommandCode.
            return 0x00;
        }

        public static int getPasswordSent() {
            return 0x01;
        }

        public static int getDeviceIdSent() {
            return 0x10;
        }

        public static int getDeviceTokenSent() {
            return 0x11;
        }

        public static int getCloudUrlSent() {
            return 0x12;
        }

        public static int getOrgIdSent() {
            return 0x13;
        }

        public static int getIpAddressSent() {
            // 0x30 to 0x34 are the "sent" answers for the static network settings.
            return 0x30;
        }

        public static int getGatewaySent() {
            return 0x31;
        }

        public static int getDns1Sent() {
            return 0x32;
        }

        public static int getDns2Sent() {
            return 0x33;
        }

        public static int getNetmaskSent() {
            return 0x34;
        }

        public static int getWifiProvisioned() {
            // 0x40 to 0x45 are the results of joining Wi-Fi.
            return 0x40;
        }

        public static int getWlanInitNotDone() {
            return 0x41;
        }

        public static int getWifiAuthFailed() {
            return 0x42;
        }

        public static int getSsidNotFound() {
            return 0x43;
        }

        public static int getDhcpFailed() {
            return 0x44;
        }

        public static int getWifiNoInternet() {
            return 0x45;
        }

        public static int getCloudProvisioned() {
            // 0x60 to 0x67 are the cloud provisioning results. A new code must differ from every
            // value here and from 0x20, and stay below 0x80.
            return 0x60;
        }

        public static int getCloudProvisioningFailed() {
            return 0x61;
        }

        public static int getDeviceAlreadyProvisioned() {
            return 0x62;
        }

        public static int getCertificateDownloadFailed() {
            return 0x63;
        }

        public static int getCertificateAlreadyGenerated() {
            return 0x64;
        }

        public static int getDeviceActivationFailed() {
            return 0x65;
        }

        public static int getDeviceAuthenticationFailed() {
            return 0x66;
        }

        public static int getCloudNoInternet() {
            return 0x67;
        }
    }
}
