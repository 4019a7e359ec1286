/*
 * Holds a device name, password and id as mutable static fields, each null until assigned.
 */
package com.mirobex.camera.utils;

public class SystemValue {
    public static String       deviceName          = null;
    public static String       devicePass          = null;
    public static String       deviceId          = null;

}
