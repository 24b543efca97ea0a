/*
 * Holds one RPC message as the application sees it: its type code, encryption and compression
 * flags, error code, method name, sequence id, creation time, timeout, extra header bytes,
 * payload, callback object and connection id. Most members are plain getters and setters with no
 * checks. Only setExtrahead changes its input, turning null into an empty array. Several fields
 * (seqid, timeoutts, the two flags) have counterparts in RpcProtHead's header fields.
 */
package com.obrilia.android.tcplogin;

public class RpcJMsgNode {

    /**
     * Values for cmdtype; ConnLost is -2, the same byte as RpcProtHead.ERPCMSGTYPE_ConnLost, which
     * is written as (byte)0xFE.
     */
    public static byte EMsgCmdType_Req 			= 0;
    public static byte EMsgCmdType_Rsp 			= 1;
    public static byte EMsgCmdType_Notify 		= 2;
    public static byte EMsgCmdType_ConnLost		= -2;

    /**
     * Result codes meant for errcode: 0 is success and every failure code here is negative; they
     * are bytes but errcode is an int, so they widen when stored.
     */
    public static byte EActionRspError_Success 		=  0;
    public static byte EActionRspError_SysFail  	= -127;//SysError

    public static byte EActionRspError_NetFail 		= -1;		//NetWrong



    public static byte EActionRspError_NetConnLost	= -2;
    public static byte EActionRspError_NetConnFail	= -3;
    public static byte EActionRspError_Timeout		= -4;
    public static byte EActionRspError_Canceled		= -8;




    /**
     * Same values as RpcProtHead.ERPCMSGTYPE_DATAFRAG and ERPCMSGTYPE_SYSRSP.
     */
    public static byte ERPCMSGTYPE_DATAFRAG		= 4;
    public static byte ERPCMSGTYPE_SYSRSP		= 3;

    private byte cmdtype = 0; //0:req, 1:rsp, 2:notify
    private boolean bEncryed = false;
    private boolean bCompressed = false;
    private int errcode = 0;
    private String method = "";
    private short seqid = 0;
    /**
     * Whole seconds since the epoch, taken when the node is constructed, not when it is sent;
     * setTime replaces it.
     */
    private long time = (System.currentTimeMillis() / 1000);
    /**
     * The default of 10 matches RpcProtHead's timeout default, which that class notes as seconds.
     */
    private short timeoutts = 10;

    byte[] extrahead;
    byte[] data;
    public IMAsyncCallbackBase callbackObj = null;

    private String connuuid;

    public byte getCmdtype() {
        return cmdtype;
    }

    public void setCmdtype(byte cmdtype) {
        this.cmdtype = cmdtype;
    }

    public boolean isEncryed() {
        return bEncryed;
    }

    public void setEncryed(boolean bEncryed) {
        this.bEncryed = bEncryed;
    }

    public boolean isCompressed() {
        return bCompressed;
    }

    public void setCompressed(boolean bCompressed) {
        this.bCompressed = bCompressed;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public short getSeqid() {
        return seqid;
    }

    public void setSeqid(short seqid) {
        this.seqid = seqid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public short getTimeoutts() {
        return timeoutts;
    }

    public void setTimeoutts(short timeoutts) {
        this.timeoutts = timeoutts;
    }


    public byte[] getExtrahead() {
        return extrahead;
    }

    /**
     * Null becomes an empty array, so once this setter has run getExtrahead does not return null;
     * before any call the field is still null.
     */
    public void setExtrahead(byte[] extrahead) {
        this.extrahead = extrahead;
        if(this.extrahead == null)
        {
            this.extrahead = new byte[0];
        }
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public IMAsyncCallbackBase getCallbackObj() {
        return callbackObj;
    }

    public void setCallbackObj(IMAsyncCallbackBase callbackObj) {
        this.callbackObj = callbackObj;
    }

    public String getConnuuid() {
        return connuuid;
    }

    public void setConnuuid(String connuuid) {
        this.connuuid = connuuid;
    }

}
