/*
 * Holds two permission name strings as compile-time constants, grouped in a nested class named
 * permission.
 */
package net.tordavan.app.hyw;

@SuppressWarnings("all") public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE = "net.tordavan.app.hyw.permission.JPUSH_MESSAGE";
    public static final java.lang.String hyw = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.net.mdkg.app.hyw";
  }
}
