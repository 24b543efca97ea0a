/*
 * Reads and writes the same typed record format as PackData on top of PackStream's Buffer,
 * replacing the two raw arrays with an input Buffer set by ResetInBuff and an output Buffer.
 * Field-type bytes, error codes and checksums follow PackData's encoding. ReadData reads a byte
 * block whose size comes from a length prefix, a fixed width, or the rest of the input.
 */
package com.obrilia.android.tcplogin;

import java.util.ArrayList;

public class PackItfData extends PackStream
{
	public PackItfData()
	{
		// The output buffer starts as the stream's own buffer, so SetOutCursor has a buffer to
		// size before any ResetOutBuff.
		m_outPtr = getBuffer();
	}

	// 计算异或校验码, headLen 表示校验长度(不包含CheckCode)
	public byte CalcLrc(byte[] data, int headLen) throws Exception
	{
		// Unlike PackData.calcLrc, a too-short array throws instead of returning 0.
		if (data.length < headLen)
			throw new Exception("PACK_LENGTH_ERROR");
		byte ret = 0x00;
		for (int i = 0; i < headLen; i++)
			ret ^= data[i];
		return ret;
	}

	// 校验码
	public static short CalcCheckCode(byte[] data, int headLen)
	{
		short ret = 0x00;
		for (int i = headLen; i < data.length; i++)
			ret += Byte2Short(data[i]);
		return ret;
	}

	/**
	 * Maps a signed byte to 0..255, so -1 becomes 256 - 1 = 255.
	 */
	public static short Byte2Short(byte b)
	{
		int res = (short) b;
		if (res >= 0)
			return (short) res;
		res = 256 + res;
		return (short) res;
	}

	static final int MAX_RECORD_SIZE = 1024 * 1000;

	/**
	 * m_inPtr stays null until ResetInBuff, and ReadData calls its size(), so ResetInBuff must
	 * come first.
	 */
	private Buffer m_inPtr = null;
	private int m_inCursor = 0;
	private Buffer m_outPtr = null;
	void ResetInBuff(Buffer ptr)
	{
		initialize(ptr, false, false);
		this.m_inPtr = ptr;
	}

	void ResetOutBuff(Buffer ptr)
	{
		initialize(ptr, false, false);
		this.m_outPtr = ptr;
	}

	void SetInCursor(int cur)
	{
		pos(cur);
	}
	
	/**
	 * lenBytes picks the prefix width (1, 2 or 4), and any other nonzero value also means 4.
	 * dataLen then bounds the prefixed length, and 0 means no bound. With lenBytes 0, a dataLen of
	 * 0 takes every remaining byte.
	 */
	byte[] ReadData(int dataLen, int lenBytes) throws PackException  {
		int length = dataLen;
		switch (lenBytes) {
		case 1:
			length = readByte();
			if (dataLen == 0)
				dataLen = length;
			break;
		case 2:
			length = readShort();
			if (dataLen == 0)
				dataLen = length;
			break;
		case 4:
			length = readInt();
			if (dataLen == 0)
				dataLen = length;
			break;
		case 0:
			if (dataLen == 0) {
				length = m_inPtr.size() - pos();
				dataLen = length;
			} else {
				if (pos() + dataLen > m_inPtr.size())
					throw new PackException(PACK_LENGTH_ERROR);
				
				// read until a zero byte
				int start = getCursor();
				// A fixed slot of dataLen bytes is read up to its first zero byte, then the cursor
				// jumps to start + dataLen so the padding is skipped. With dataLen 8 and "abc"
				// plus five zeros, 3 bytes are returned and 8 consumed, mirroring
				// PackData.packBytes with prefixLen 0.
				ArrayList<Byte> data = new ArrayList<Byte>(100);
		        int index = 0;
		        while (index < dataLen) {
		          byte b = readByte();
		          if (b == 0) {
		            break;
		          }
		          data.add(new Byte(b));
		          index++;
		        }

				byte[] ret = new byte[data.size()];
				for (int i = 0; i < data.size(); ++i) {
					ret[i] = data.get(i);
				}
				SetInCursor(start + dataLen);
				return ret;
			}
			break;
		default:
			length = readInt();
			if (dataLen == 0)
				dataLen = length;
			break;
		}

		if (length > dataLen)
			throw new PackException(PACK_LENGTH_ERROR);

		if (m_inCursor + length > m_inPtr.size())
			throw new PackException(PACK_LENGTH_ERROR);

		byte[] ret = readBlob(length);
		SetInCursor(getCursor() + length);

		return ret;
	}
	
	int getCursor() {
		return pos();
	}

	void ResetOutBuff() {
		pos(0);
	}
	
	void SetOutCursor(int cur) {
		if (m_outPtr.size() < cur)
			resize(cur, false);
		else 
			pos(cur);
	}
	
	PackItfData writeFieldType(byte val) {
		writeByte(val);
		return this;
	}

	/**
	 * Same encoding as PackData.packFieldType: only pack modes 1 and 2 are added to the base, and
	 * maps and vectors are followed by their sub-types.
	 */
	PackItfData writeField(FieldType val) {
		byte fieldType;

		if (val.baseType_ < FT_STRING)
			fieldType = val.baseType_;
		else if (val.packMode_ == 1 || val.packMode_ == 2)
			fieldType = (byte) (val.baseType_ + val.packMode_);
		else
			fieldType = val.baseType_;

		writeByte(fieldType);

		switch (val.baseType_) {
		case FT_MAP:
			writeField(val.subType_.get(0));
			writeField(val.subType_.get(1));
			break;
		case FT_VECTOR:
			writeField(val.subType_.get(0));
			break;
		default:
			break;
		}
		
		return this;
	}

	static final byte FT_PACK = 0, FT_INT8 = 1, FT_UINT8 = 2, FT_INT16 = 3, FT_UINT16 = 4, FT_INT32 = 5, FT_UINT32 = 6,
	FT_INT64 = 7, FT_UINT64 = 8, FT_STRUCT = 9, FT_MAP = 10, FT_BOOL = 11, FT_FLOAT = 12, FT_DOUBLE = 13,
	FT_HASHMAP = 14,
	FT_STRING = 0x40, FT_VECTOR = 0x50;

	/**
	 * These error codes have the same values as PackData's, held here as shorts.
	 */
	static final short PACK_RIGHT = 0, PACK_STARTER_ERROR = 1, PACK_VERSION_ERROR = 2, PACK_LENGTH_ERROR = 3, PACK_CHECKCODE_ERROR = 4, PACK_TYPEMATCH_ERROR = 5, PACK_INVALID = 6, PACK_SYSTEM_ERROR = 7;
};
