/*
 * Declares an empty UdpClient class with no members.
 */
package net.tordavan.app.hyw.api;

public class UdpClient{

}
