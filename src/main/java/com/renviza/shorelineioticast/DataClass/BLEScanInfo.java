package com.renviza.shorelineioticast.DataClass;

/** One device found by a Bluetooth scan. */
public class BLEScanInfo {
}
