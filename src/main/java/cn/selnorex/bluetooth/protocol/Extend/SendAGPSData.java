/*
 * Builds AGPS command packets: a query carrying one check-type byte, or set commands carrying a
 * timezone, an AGPS version block with optional timezone bytes, or a four-byte timestamp. Each
 * constructor encodes contentLength as a two-byte length header and passes that header and the
 * payload array to Leaf. When a reply arrives, parse80BytesArray writes a timestamp into the
 * shared bluetoothVar state, but only for a query built with check type 2.
 */
package cn.selnorex.bluetooth.protocol.Extend;

import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.protocol.Leaf;
import cn.selnorex.bluetooth.protocol.ProtocolCode;
import cn.selnorex.bluetooth.util.ParseUtil;

public class SendAGPSData extends Leaf {
    /**
     * Only the query constructor sets this field. In the set constructors it stays 0, so their
     * replies never store a timestamp.
     */
    private byte currentCheckType;

    //检查版本或者时间
    public SendAGPSData(IBluetoothResultCallback callback, int contentLength, int checkType) {
        super(callback, ProtocolCode.AGPS, ProtocolCode.KEY_QUERY);
        byte[] bytesLength = ParseUtil.intToByteArray(contentLength, 2);
        byte[] bytesData = new byte[1];
        this.currentCheckType = (byte)checkType;
        bytesData[0] = currentCheckType;
        super.setContentLen(bytesLength);
        super.setContent(bytesData);
    }

    //设置时区
    public SendAGPSData(IBluetoothResultCallback callback,int contentLength,byte timezone){
        super(callback, ProtocolCode.AGPS, ProtocolCode.KEY_SET);
        byte[] bytesLength = ParseUtil.intToByteArray(contentLength,2);
        // The payload is always two bytes, sub-command 0x00 and then the timezone. contentLength
        // only fills the length header.
        byte[] bytesData = new byte[2];
        bytesData[0] = 0x00;
        bytesData[1] = timezone;
        super.setContentLen(bytesLength);
        super.setContent(bytesData);
    }

    public SendAGPSData(IBluetoothResultCallback callback, int contentLength,int changeCount, byte[] agpsVersionBytes, byte[] timeZonesBytes) {
        super(callback, ProtocolCode.AGPS, ProtocolCode.KEY_SET);
        byte[] bytesLength = ParseUtil.intToByteArray(contentLength, 2);
        // The caller must size contentLength to fit the whole layout, or arraycopy throws
        // IndexOutOfBoundsException. The layout is one 0x01 byte, a two-byte changeCount, the
        // version bytes and then the timezone bytes, so a 4-byte version with 6 timezone bytes
        // needs 1+2+4+6 = 13.
        byte[] bytesData = new byte[contentLength];
        short offset = 0;
        bytesData[offset++] = 0x01;//设置agps版本信息
        byte[] bytesTimeZonesLength = ParseUtil.intToByteArray(changeCount, 2);
        System.arraycopy(bytesTimeZonesLength, 0, bytesData, offset, bytesTimeZonesLength.length);
        offset += bytesTimeZonesLength.length;
        System.arraycopy(agpsVersionBytes, 0, bytesData, offset, agpsVersionBytes.length);
        offset += agpsVersionBytes.length;
        // With no timezone bytes, the count and version are sent and nothing follows them.
        if (timeZonesBytes != null && timeZonesBytes.length > 0) {
            //设置时区
            System.arraycopy(timeZonesBytes, 0, bytesData, offset, timeZonesBytes.length);

        }
        super.setContentLen(bytesLength);
        super.setContent(bytesData);
    }

    public SendAGPSData(IBluetoothResultCallback callback, int contentLength,long timestamp) {
        super(callback, ProtocolCode.AGPS, ProtocolCode.KEY_SET);
        byte[] bytesLength = ParseUtil.intToByteArray(contentLength, 2);
        // contentLength must be at least 5: one 0x02 sub-command byte plus four timestamp bytes.
        // Any extra length is sent as trailing zero bytes.
        byte[] bytesData = new byte[contentLength];
        short offset = 0;
        bytesData[offset++] = 0x02;
        //设置时间
        byte[] timeStampBytes = ParseUtil.longToByteArray(timestamp, 4);
        System.arraycopy(timeStampBytes, 0, bytesData, offset, timeStampBytes.length);
        super.setContentLen(bytesLength);
        super.setContent(bytesData);
    }

    @Override
    public int parse80BytesArray(int contentLen, byte[] data) {
        int ret = -1;
        // Returns -4 when no shared state is attached, so nothing can be stored.
        if ( bluetoothVar == null )
        {
            ret =  -4;
            return ret;
        }

        if (contentLen > 0) {

            //取出BT上file根目录时间戳（检查类型为2时）
           if (currentCheckType == 2 && contentLen > 3) {
               // The range 0..3 is inclusive, so four bytes are read, and contentLen > 3
               // guarantees at least four.
               bluetoothVar.agpsUpdateTimeStamp = ParseUtil.bytesToLong(data, 0, 3);
           }
            // Any non-empty reply returns 0, whatever the check type. An empty reply leaves -1.
            ret = 0;
        }
        return ret;
    }
}
