package com.renviza.shorelineioticast.DataClass;

/** Wi-Fi access point and static network settings sent to a device over Bluetooth. */
public class AccessPoint {
    private String ssid;
    private String password;
    private String security;
    private String ipAddress;
    private String gateway;
    private String dns1;
    private String dns2;
    private String netmask;

    public String getSsid() { return ssid; }
    public String getPassword() { return password; }
    public String getSecurity() { return security; }
    public String getIpAddress() { return ipAddress; }
    public String getGateway() { return gateway; }
    public String getDns1() { return dns1; }
    public String getDns2() { return dns2; }
    public String getNetmask() { return netmask; }
}
