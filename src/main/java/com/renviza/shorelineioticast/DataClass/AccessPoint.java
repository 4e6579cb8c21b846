/*
 * A plain mutable holder: each of the eight string fields starts null and has a getter and a
 * setter, with no check or conversion anywhere.
 */
package com.renviza.shorelineioticast.DataClass;

/** Wi-Fi access point and static network settings sent to a device over Bluetooth. */
public class AccessPoint {
    private String ssid;
    private String password;
    private String security;
    /**
     * The addresses and the netmask are kept as text; no format is checked, so any string is
     * accepted.
     */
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

    public void setSsid(String ssid) { this.ssid = ssid; }
    public void setPassword(String password) { this.password = password; }
    public void setSecurity(String security) { this.security = security; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public void setGateway(String gateway) { this.gateway = gateway; }
    public void setDns1(String dns1) { this.dns1 = dns1; }
    public void setDns2(String dns2) { this.dns2 = dns2; }
    public void setNetmask(String netmask) { this.netmask = netmask; }
}
