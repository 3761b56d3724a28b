package cn.selnorex.bluetooth.mode;

/**
 * The custom watch face's layout. Each coordinate is 4 bytes, x then y (2 bytes each), the
 * widget's centre in pixels; a widget that is not placed stays null.
 */
public class CustomizeWatchFaceBT {
    public int protocolType;
    public byte[] heartRateCoordinate;
    public byte[] stepCoordinate;
    public byte[] caloriesCoordinate;
    public byte[] distanceCoordinate;
    public byte[] sportTimeCoordinate;
    public byte[] dateCoordinate;
    public byte[] weatherCoordinate;
    public byte[] batteryCoordinate;
    /** Hand style; 0 means no hand. */
    public int pointStyle;
}
