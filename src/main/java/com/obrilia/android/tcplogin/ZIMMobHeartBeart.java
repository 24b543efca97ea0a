/*
 * Fixed 8-byte heartbeat record: one byte each for magic, version, cmd and extralen, then a 4-byte
 * rand. packData writes the fields through PackData, and unpackData reads them back in the same
 * order.
 */
package com.obrilia.android.tcplogin;

public class ZIMMobHeartBeart extends PackItfData {
	public static final byte RPCMSGHEADER_HEARTBEAT_MAGIC = (byte) 0xef;
	private byte magic;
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

	public byte getCmd() {
		return cmd;
	}

	public void setCmd(byte cmd) {
		this.cmd = cmd;
	}

	public byte getExtralen() {
		return extralen;
	}

	public void setExtralen(byte extralen) {
		this.extralen = extralen;
	}

	public int getRand() {
		return rand;
	}

	public void setRand(int rand) {
		this.rand = rand;
	}

	private byte version;
	private byte cmd;
	private byte extralen;
	private int rand;

	ZIMMobHeartBeart() {
        this.magic = RPCMSGHEADER_HEARTBEAT_MAGIC;
        this.version = 0;
        // rand takes the low 32 bits of the current time in milliseconds; cmd and extralen stay 0
        // until set.
        this.rand = (int) System.currentTimeMillis();
    }

	/**
	 * 1+1+1+1+4 = 8 bytes, matching the fields that packData writes.
	 */
	static int Size() {
		return 1 + 1 + 1 + 1 + 4;
	}
	@Override
	void packData(PackData data) {
		data.packByte(magic);
		data.packByte(version);
		data.packByte(cmd);
		data.packByte(extralen);
		data.packInt(rand);		
	}

	@Override
	int unpackData(byte[] inBuff, boolean netOrder) throws PackException {
		// Reads from the start of inBuff in packData order and always returns 0 rather than the
		// number of bytes consumed.
		PackData data = new PackData();
		data.resetInBuff(inBuff);
		magic = data.unpackByte();
        version = data.unpackByte();
        cmd = data.unpackByte();
        extralen = data.unpackByte();
        rand = data.unpackInt();
		return 0;
	}

}
