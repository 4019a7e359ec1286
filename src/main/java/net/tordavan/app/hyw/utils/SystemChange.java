package net.tordavan.app.hyw.utils;

/**
 * 进制转换
 */
public class SystemChange {

    private SystemChange() {
    }

    /**
     * 十进制转十六进制，大写，不补零：10 -> "A"，255 -> "FF"
     */
    public static String InttoHex(int num) {
        return Integer.toHexString(num).toUpperCase();
    }

    /**
     * 十六进制转十进制，大小写都可以："ff" -> 255
     */
    public static int HextoInt(String hex) {
        return Integer.parseInt(hex.trim(), 16);
    }

    /**
     * 十六进制（一个字节）转 8 位二进制字符串，高位补零："0A" -> "00001010"
     */
    public static String HextoBinary(String hex) {
        String binary = Integer.toBinaryString(HextoInt(hex));
        StringBuilder sb = new StringBuilder();
        for (int i = binary.length(); i < 8; i++) {
            sb.append('0');
        }
        sb.append(binary);
        return sb.toString();
    }
}
