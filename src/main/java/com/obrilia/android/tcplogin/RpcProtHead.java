/*
 * Models the fixed-size header of an RPC frame and converts it to and from bytes. Callers fill
 * fields through setters; the flag byte holds booleans as bits (1 compressed, 2 encrypted, 4 extra
 * data, 8 set by setBreadNetWidth). packData sums every field except the checksum into a 16-bit
 * value, stores it in headcrc16, then writes the fields in a fixed order. unpackData reads them
 * back in the same order, recomputes the same sum and returns a status code rather than throwing.
 */
package com.obrilia.android.tcplogin;

public class RpcProtHead extends PackItfData {
    /**
     * unpackData compares the first byte with this value and returns 1 on a mismatch.
     */
    public static final byte RPCMSGHEADER_MAGIC = (byte)0xDF;
    public static final byte RPCMSGHEADER_VERSION0 = (byte)0;
    public static final byte RPCMSGHEADER_VERSION1 = (byte)1;

    public static final byte ERPCMSGTYPE_REQ 		= 0;
    public static final byte ERPCMSGTYPE_RSP 		= 1;
    public static final byte ERPCMSGTYPE_NOTIFY 	= 2;
    public static final byte ERPCMSGTYPE_SYSRSP	    = (byte) 3;
    public static final byte ERPCMSGTYPE_DATAFRAG	= (byte) 4;
    public static final byte ERPCMSGTYPE_HEARTBEAT	= (byte) 5;
    /**
     * (byte)0xFE is -2, the same value as RpcJMsgNode.EMsgCmdType_ConnLost.
     */
    public static final byte ERPCMSGTYPE_ConnLost	= (byte) 0xFE;

    /**
     * This class only stores and returns this value; neither packData nor unpackData reads it.
     */
    private int compressthreshold = 256;
    private byte magic = (byte)RPCMSGHEADER_MAGIC;
    private byte version = RPCMSGHEADER_VERSION1;
    private byte cmdtype = ERPCMSGTYPE_REQ;
    /**
     * Bits: 1 compressed, 2 encrypted, 4 extra data present, 8 set by setBreadNetWidth. setFlag
     * replaces all of them at once.
     */
    private byte flag = 0;
    private short headcrc16 = 0;
    private short datacrc = 0;
    private short seq = 0;
    private short timeout = 10;//second
    private int datalen = 0;

    private byte[] extradata;

    RpcProtHead(){

    }

    public byte getMagic() {
        return magic;
    }

    public void setMagic(byte magic) {
        this.magic = magic;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public byte getCmdtype() {
        return cmdtype;
    }

    public void setCmdtype(byte cmdtype) {
        this.cmdtype = cmdtype;
    }

    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public short getHeadcrc16() {
        return headcrc16;
    }

    public void setHeadcrc16(short headcrc16) {
        this.headcrc16 = headcrc16;
    }

    public short getDatacrc() {
        return datacrc;
    }

    public void setDatacrc(short datacrc) {
        this.datacrc = datacrc;
    }

    public short getSeq() {
        return seq;
    }

    public void setSeq(short seq) {
        this.seq = seq;
    }

    public short getTimeout() {
        return timeout;
    }

    public void setTimeout(short timeout) {
        this.timeout = timeout;
    }

    public int getDatalen() {
        return datalen;
    }

    public void setDatalen(int datalen) {
        this.datalen = datalen;
    }

    public byte[] getExtradata() {
        return extradata;
    }

    /**
     * Because this updates bit 4 of flag, a later setFlag call overwrites it, so call setFlag
     * first when using both.
     */
    public void setExtradata(byte[] extradata) {

        this.extradata = extradata;
        // bit 2: extra data present
        if(this.extradata == null || this.extradata.length == 0)
        {
           this.flag &= ~4;
        }else{
           this.flag |= 4;
        }
    }

    //获取包数据是否被 压缩
    public boolean isCompressed()
    {
        return (this.flag & 1) != 0;
    }

    /**
     * Touches only bit 1, leaving the other flag bits as they were.
     */
    public void setCompressed(boolean bCompressed)
    {
        if (bCompressed)
            this.flag |= 1;
        else
            this.flag &= ~1;
    }

    /**
     * Only ever sets bit 8; passing false leaves the bit unchanged, and in this class only setFlag
     * can clear it.
     */
    public void setBreadNetWidth(boolean breadnetwidth) {
        if (breadnetwidth)
            this.flag |= 8;
    }

    //是否加密
    public boolean isEncrpted() {
        return (this.flag & 2) != 0;
    }

    public void setEncrpted(boolean encrypted)
    {
        if(encrypted)
            this.flag |= 2;
        else
            this.flag &= ~2;
    }


    void  packData(PackData buf){
        // The checksum is a plain sum of the converted field values, leaving out headcrc16 itself,
        // and it is cut to the low 16 bits, e.g. a sum of 70000 keeps 70000 - 65536 = 4464.
        int crc = 0;
        crc += PackData.toUnsigned(this.magic);
        crc += PackData.toUnsigned(this.version);
        crc += PackData.toUnsigned(this.cmdtype);
        crc += PackData.toUnsigned(this.flag);
        crc += PackData.toUnsigned(this.datacrc);
        crc += PackData.toUnsigned(this.seq);
        crc += PackData.toUnsigned(this.timeout);
        crc += PackData.toUnsigned(this.datalen);
        // Any value given to setHeadcrc16 is overwritten here, so calling packData changes this
        // field.
        this.headcrc16 = (short)(crc&0xFFFF);

        // The write order must match the read order in unpackData field for field.
        buf.packByte(this.magic);
        buf.packByte(this.version);
        buf.packByte(this.cmdtype);
        buf.packByte(this.flag);
        buf.packShort(this.headcrc16);
        buf.packShort(this.datacrc);
        buf.packShort(this.seq);
        buf.packShort(this.timeout);
        buf.packInt(this.datalen);
    }

    /**
     * Returns 0 on success and 1 when the magic byte differs; in that case the fields after
     * version are not read and keep their previous values. It returns 7 when any read or the
     * checksum check throws; the exception is printed, not rethrown.
     */
    int unpackData(byte[] inBuf, boolean unpackCrc){
        int ret = 0;
        PackData buf = new PackData();
        int crc = 0;
        buf.resetInBuff(inBuf);
        try{
            this.magic = buf.unpackByte();
            this.version = buf.unpackByte();
            if(this.magic != RpcProtHead.RPCMSGHEADER_MAGIC){
                ret = 1;
                return ret;
            }
            this.cmdtype = buf.unpackByte();
            this.flag = buf.unpackByte();
            this.headcrc16 = buf.unpackShort();
            this.datacrc = buf.unpackShort();
            this.seq = buf.unpackShort();
            this.timeout = buf.unpackShort();
            this.datalen = buf.unpackInt();
            //Check Header CRC16
            crc = 0;
            // Same sum as in packData; both sides must use the same fields and the same conversion
            // for the check to pass.
            crc += PackData.toUnsigned(this.magic);
            crc += PackData.toUnsigned(this.version);
            crc += PackData.toUnsigned(this.cmdtype);
            crc += PackData.toUnsigned(this.flag);
            crc += PackData.toUnsigned(this.datacrc);
            crc += PackData.toUnsigned(this.seq);
            crc += PackData.toUnsigned(this.timeout);
            crc += PackData.toUnsigned(this.datalen);
            short shortcrc = (short)(crc&0xFFFF);
            // Both sides went through the same 0xFFFF mask and short cast, so a direct compare is
            // valid.
            if(shortcrc != this.headcrc16){
                throw new PackException(-1, "Invalid Header Crc16");
            }
        }catch(Exception packerr){
            ret = 7;//unpack error
            packerr.printStackTrace();
        }
        return ret;
    }


    public boolean hasExtraData()
    {
        return (this.flag & 4) != 0;
    }
    //-----------------------------Pack Controlling----------------//

    public int getCompressthreshold() {
        return compressthreshold;
    }

    public void setCompressthreshold(int compressthreshold) {
        this.compressthreshold = compressthreshold;
    }

    /**
     * 16 is four single-byte fields plus four shorts plus one int, assuming PackData writes shorts
     * as 2 bytes and ints as 4.
     */
    static int Size(){
        return 16;
    }
}
