/*
 * Reads and writes a big-endian binary format over byte arrays supplied by the caller, with a
 * separate cursor for input and for output. Numbers are written as fixed-width big-endian bytes.
 * Byte arrays and strings are written as length-prefixed runs. A field type is written as one type
 * byte, followed by the element types of a vector or map. peekField reads those type descriptors
 * to skip over an encoded value without decoding it. Static helpers gzip or un-gzip the tail of a
 * buffer behind a 4-byte length, and compute an XOR over a frame's head and an unsigned byte sum
 * over the rest of the frame.
 */
package com.obrilia.android.tcplogin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Both buffers start null, so resetInBuff must be called before any unpack method and resetOutBuff
 * before any pack method. The read side and the write side do not share any state.
 */
public class PackData
{
	/**
	 * Every unpack method checks the remaining length before it reads and throws PACK_LENGTH_ERROR
	 * instead of reading past the end.
	 */
	private byte inBuffer_[] = null;
	private int inCursor_ = 0;

	/**
	 * The pack methods never grow this array. The caller must size it for everything written, or
	 * the write throws ArrayIndexOutOfBoundsException.
	 */
	private byte outBuffer_[] = null;
	private int outCursor_ = 0;

	public PackData()
	{
	}

	public void resetInBuff(byte[] ptr)
	{
		this.inBuffer_ = ptr;
		this.inCursor_ = 0;
	}

	public void setInCursor(int cur)
	{
		this.inCursor_ = cur;
	}

	public void resetOutCursor()
	{
		this.outCursor_ = 0;
	}

	public void setOutCursor(int cur)
	{
		this.outCursor_ = cur;
	}

	public void resetOutBuff(byte[] ptr)
	{
		this.outBuffer_ = ptr;
		this.outCursor_ = 0;
	}

	/**
	 * XORs the first headLen bytes. For example, 0x01 ^ 0x03 gives 0x02. It returns 0 when the
	 * array is shorter than headLen.
	 */
	public static byte calcLrc(byte[] data, int headLen)
	{
		if (data.length < headLen)
			return 0;
		byte ret = 0x00;
		for (int i = 0; i < headLen; i++)
			ret ^= data[i];
		return ret;
	}
	
	/**
	 * Returns the length in bytes under ENCODE, which is what packString will write. It returns 0
	 * for null or when the encoding is not supported.
	 */
	public static int stringLen(String src)
	{
		if (src == null)
			return 0;
		
		try {
			byte[] encrypted = src.getBytes(ENCODE);
			return encrypted.length;
		} catch (Exception e) {
			
		}
		
		return 0;
	}
	
	/**
	 * Adds every byte from headLen to the end as unsigned and wraps the sum to 16 bits. For
	 * example, bytes 0xFF and 0x01 give 256 rather than 0.
	 */
	public static short calcCheckCode(byte[] data, int headLen)
	{
		short ret = 0x00;
		for (int i = headLen; i < data.length; i++)
			ret += toUnsigned(data[i]);
		return ret;
	}

	/**
	 * This is not final, and every string pack and unpack reads it. Changing it changes the wire
	 * encoding for every caller.
	 */
	public static String ENCODE = "utf-8";
	public  static final int MAX_RECORD_SIZE = 10 * 1024 * 1024;
	public  static final int	COMPRESS_THRESHOLD = 10 * 1024;	// 10Kbyte

	/**
	 * Type codes below 0x40 fill the whole type byte. FT_STRING and FT_VECTOR use only the high
	 * nibble, so the low nibble is free to carry the width of the length prefix.
	 */
	public static final byte FT_PACK = 0, FT_INT8 = 1, FT_UINT8 = 2, FT_INT16 = 3, FT_UINT16 = 4, FT_INT32 = 5, FT_UINT32 = 6, FT_INT64 = 7, FT_UINT64 = 8, FT_STRUCT = 9, FT_MAP = 10, FT_BOOL = 11, FT_FLOAT = 12, FT_DOUBLE = 13, FT_HASHMAP = 14,

	FT_STRING = 0x40, FT_VECTOR = 0x50;

	// 0是正常的, 1是起始符错误, 2是版本不一致错误; 3是长度不一致
	public final static int PACK_RIGHT = 0, PACK_STARTER_ERROR = 1, PACK_VERSION_ERROR = 2, PACK_LENGTH_ERROR = 3,
			PACK_CHECKCODE_ERROR = 4, PACK_TYPEMATCH_ERROR = 5, PACK_INVALID = 6,
			PACK_SYSTEM_ERROR = 7;

	public static byte[] compressData(byte[] in, int position) throws IOException
	{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
		gzipOutputStream.write(in, position, in.length - position);
		gzipOutputStream.finish();
		gzipOutputStream.close();
		int length = byteArrayOutputStream.size();
		// Pads so that the 4-byte length plus the compressed data is a multiple of 8. For example,
		// with 13 compressed bytes, mod = 17 % 8 = 1, so 7 zero bytes follow and the 24 bytes
		// after position come out even.
		int mod = (length + 4) % 8;
		byte[] out = mod == 0 ? (new byte[length + 4 + position]) : (new byte[length + (8 - mod) + 4 + position]);

		// The first position bytes are copied unchanged. Only the bytes from position onward are
		// compressed.
		System.arraycopy(in, 0, out, 0, position);

		out[position++] = (byte) (length >> 24);
		out[position++] = (byte) (length >> 16);
		out[position++] = (byte) (length >> 8);
		out[position++] = (byte) (length & 0xff);

		System.arraycopy(byteArrayOutputStream.toByteArray(), 0, out, position, length);
		byteArrayOutputStream.close();

		return out;
	}

	public static byte[] decompressData(byte[] in, int position) throws IOException
	{
		if (position < 0 || in.length - position < 4)
			throw new IOException("PACK_LENGTH_ERROR");

		// The top byte keeps its sign, so a length of 2^31 or more comes out negative and is
		// rejected by the check below.
		int length = (in[position++] << 24) + (toUnsigned(in[position++]) << 16) + (toUnsigned(in[position++]) << 8)
				+ toUnsigned(in[position++]);

		if (length < 0 || length > in.length - position || length > MAX_RECORD_SIZE)
			throw new IOException("PACK_LENGTH_ERROR");

		// The stream runs to the end of the array, padding included. GZIP stops at the end of its
		// own trailer.
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(in, position,
				in.length - position);

		GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream);

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		byte[] buffer = new byte[length + 100];
		int ret;
		while ((ret = gzipInputStream.read(buffer)) > 0)
		{
			// Caps the inflated size at MAX_RECORD_SIZE regardless of the declared length, so a
			// small input cannot expand without limit.
			if (byteArrayOutputStream.size() + ret > MAX_RECORD_SIZE)
			{
				gzipInputStream.close();
				throw new IOException("PACK_LENGTH_ERROR");
			}
			byteArrayOutputStream.write(buffer, 0, ret);
		}
		gzipInputStream.close();

		byte[] uncompress = byteArrayOutputStream.toByteArray();
		buffer = new byte[position + uncompress.length];

		// At this point position has moved past the 4-byte length. The result therefore keeps the
		// original prefix and the length field, then the inflated data.
		System.arraycopy(in, 0, buffer, 0, position);
		System.arraycopy(uncompress, 0, buffer, position, uncompress.length);

		byteArrayOutputStream.close();

		return buffer;
	}

	public byte unpackByte() throws PackException
	{
		if (inBuffer_.length < inCursor_ + 1)
			throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
		return inBuffer_[inCursor_++];
	}

	public short unpackShort() throws PackException
	{
		if (inBuffer_.length < inCursor_ + 2)
			throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
		// For example, bytes 0x12 0x34 give 0x1234. Masking the low byte through toUnsigned keeps
		// it from sign-extending into the high byte.
		return (short) ((short)(inBuffer_[inCursor_++]<<8) + toUnsigned(inBuffer_[inCursor_++]));
	}

	public int unpackInt()	throws PackException
	{
		if (inBuffer_.length < inCursor_ + 4)
			throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
		// Only the first byte is signed, and that sets the sign of the result. For example, 00 00
		// 01 02 gives 258.
		return (inBuffer_[inCursor_++] << 24) + (toUnsigned(inBuffer_[inCursor_++]) << 16) + 
			   (toUnsigned(inBuffer_[inCursor_++]) << 8) + toUnsigned(inBuffer_[inCursor_++]);
	}

	public float unpackFloat() throws PackException
	{
		return Float.intBitsToFloat(unpackInt());
	}

	public long unpackLong() throws PackException
	{
		if (inBuffer_.length < inCursor_ + 8)
			throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
		return ((long) inBuffer_[inCursor_++] << 56) + ((long) toUnsigned(inBuffer_[inCursor_++]) << 48) 
			     + ((long) toUnsigned(inBuffer_[inCursor_++]) << 40) + ((long) toUnsigned(inBuffer_[inCursor_++]) << 32)
				 + ((long) toUnsigned(inBuffer_[inCursor_++]) << 24) + ((long) toUnsigned(inBuffer_[inCursor_++]) << 16)
				 + ((long) toUnsigned(inBuffer_[inCursor_++]) << 8) + toUnsigned(inBuffer_[inCursor_++]);
	}

	public double unpackDouble() throws PackException
	{
		return Double.longBitsToDouble(unpackLong());
	}

	/**
	 * A zero length prefix returns null, so an empty array and null both read back as null. This
	 * mirrors packBytes(null), which writes a zero prefix.
	 */
	public byte[] unpackBytes()
			throws PackException
	{
		int length = unpackInt();

		if (length == 0)
			return null;

		if (inBuffer_.length < inCursor_ + length)
			throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");

		byte[] ret = (new byte[length]);
		System.arraycopy(inBuffer_, inCursor_, ret, 0, length);
		inCursor_ += length;
		return ret;

	}

	public byte[] unpackBytes(int length)
			throws PackException
	{

		if (length == 0)
			return null;

		if (inBuffer_.length < inCursor_ + length)
			throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");

		byte[] ret = (new byte[length]);
		System.arraycopy(inBuffer_, inCursor_, ret, 0, length);
		inCursor_ += length;
		return ret;

	}

	/**
	 * The value is read as a 4-byte length and then that many bytes in ENCODE. If decoding fails,
	 * the result is null, but the cursor still moves past the bytes.
	 */
	public String unpackString()
			throws PackException 
	{
		int length = unpackInt();

		if (length == 0)
			return null;

		if (inBuffer_.length < inCursor_ + length)
			throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
		
		String ret = null;
		try {
			ret = new String(inBuffer_, inCursor_, length, ENCODE);
		} catch (Exception e) {
		}
		inCursor_ += length;
		return ret;

	}

	// 通过 offset 来识别 field 的类型与长度
	public int peekField(FieldType field)
			throws PackException
	{
		// offset marks where the value starts, so the return value counts the prefix bytes read
		// below plus the skipped payload. For example, a FT_STRING with packMode 1 and prefix byte
		// 5 returns 6.
		int length = 0, offset = inCursor_;

		switch (field.baseType_)
		{

		case FT_INT8:
		case FT_UINT8:
		case FT_BOOL:
			length = 1;
			break;

		case FT_INT16:
		case FT_UINT16:
			length = 2;
			break;

		case FT_INT32:
		case FT_UINT32:
			length = 4;
			break;

		case FT_INT64:
		case FT_UINT64:
			length = 8;
			break;

		case FT_DOUBLE:
			length = 8;
			break;

		case FT_FLOAT:
			length = 4;
			break;

		case FT_STRING:
			// packMode picks the width of the length prefix: 1 byte for mode 1, 2 bytes for mode
			// 2, and 4 bytes for any other mode.
			if (field.packMode_ == 1)
			{
				length = toUnsigned(unpackByte());
			} else if (field.packMode_ == 2)
			{
				length = toUnsigned(unpackShort());
			} else
			{
				length = unpackInt();
			}
			break;

		case FT_STRUCT:
		{
			// A struct member carries no type in the parent descriptor. Each member therefore
			// starts with its own type byte, which the no-argument peekField reads first.
			int len = toUnsigned(unpackByte());
			for (int i = 0; i < len; i++)
			{
				peekField();
			}
		}
			break;

		case FT_VECTOR:
		{
			int len = 0;

			if (field.packMode_ == 1)
			{
				len = toUnsigned(unpackByte());
			} else if (field.packMode_ == 2)
			{
				len = toUnsigned(unpackShort());
			} else
			{
				len = unpackInt();
			}

			// Every element has the single element type that unpackFieldType stored in subType_.
			for (int i = 0; i < len; i++)
			{
				peekField(field.subType_.get(0));
			}
		}
			break;

		case FT_MAP:
		{
			// The map count is always a single byte, whatever the packMode. Each entry is a key of
			// type subType_ 0 followed by a value of type subType_ 1.
			int len = toUnsigned(unpackByte());
			for (int i = 0; i < len; i++)
			{
				peekField(field.subType_.get(0));
				peekField(field.subType_.get(1));
			}
		}

			break;

		// This case also covers FT_PACK, FT_HASHMAP and any unknown code.
		default:
			throw new PackException(PACK_INVALID, "PACK_INVALID");
		}

		// For containers, length stays 0. Their nested calls have already moved the cursor.
		inCursor_ += length;

		if (inBuffer_.length < inCursor_)
			throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");

		return inCursor_ - offset;
	}

	public FieldType unpackFieldType()
			throws PackException
	{
		byte fieldType;
		FieldType fieldTypeInfo = new FieldType();

		fieldType = unpackByte();
		// Codes from 0x40 to 0x7F are split into nibbles. For example, 0x52 gives base FT_VECTOR
		// with packMode 2. Bytes of 0x80 and above are negative here and are kept whole.
		if (fieldType >= FT_STRING)
		{
			fieldTypeInfo.baseType_ = (byte) (fieldType & 0xf0);
			fieldTypeInfo.packMode_ = (fieldType & 0xf);
		} else
		{
			fieldTypeInfo.baseType_ = fieldType;
			fieldTypeInfo.packMode_ = 0;
		}

		switch (fieldTypeInfo.baseType_)
		{
		case FT_MAP:
			// The element types follow the type byte directly and are read recursively, so nested
			// maps and vectors are read in depth-first order.
			fieldTypeInfo.subType_ = new ArrayList<FieldType>(2);
			fieldTypeInfo.subType_.add(unpackFieldType());
			fieldTypeInfo.subType_.add(unpackFieldType());
			break;
		case FT_VECTOR:
			fieldTypeInfo.subType_ = new ArrayList<FieldType>(1);
			fieldTypeInfo.subType_.add(unpackFieldType());
			break;
		default:
			break;
		}

		return fieldTypeInfo;
	}

	public void peekField()
			throws PackException
	{
		peekField(unpackFieldType());
	}

	public void packByte(byte val)
	{
		// No bounds check is made; the outBuffer_ rule above applies to every pack method.
		outBuffer_[outCursor_++] = val;
	}

	public void packShort(short val)
	{
		outBuffer_[outCursor_++] =  (byte) (val >> 8);
		outBuffer_[outCursor_++] =  (byte) (val & 0xff);
	}

	public void packInt(int val)
	{
		outBuffer_[outCursor_++] =  (byte) (val >> 24);
		outBuffer_[outCursor_++] =  (byte) (val >> 16);
		outBuffer_[outCursor_++] =  (byte) (val >> 8);
		outBuffer_[outCursor_++] =  (byte) (val & 0xff);
	}

	public void packLong(long val)
	{
		outBuffer_[outCursor_++] = (byte) (val >> 56);
		outBuffer_[outCursor_++] = (byte) (val >> 48);
		outBuffer_[outCursor_++] = (byte) (val >> 40);
		outBuffer_[outCursor_++] = (byte) (val >> 32);
		outBuffer_[outCursor_++] = (byte) (val >> 24);
		outBuffer_[outCursor_++] = (byte) (val >> 16);
		outBuffer_[outCursor_++] = (byte) (val >> 8);
		outBuffer_[outCursor_++] = (byte) (val & 0xff);
	}

	public void packFloat(float val)
	{
		packInt(Float.floatToIntBits(val));
	}

	public void packDouble(double val)
	{
		packLong(Double.doubleToLongBits(val));
	}

	public void writeRawBytes(byte[] val)
	{
		if (val == null)
			return;

		int length = val.length;
		System.arraycopy(val, 0, outBuffer_, outCursor_, length);
		outCursor_ += length;
	}

	public void packBytes(byte[] val)
	{
		if (val == null)
		{
			packInt(0);
		} else 
		{
			int length = val.length;
			packInt(length);
			System.arraycopy(val, 0, outBuffer_, outCursor_, length);
			outCursor_ += length;
		}
	}

	/**
	 * When prefixLen is 0, exactly maxLen bytes are written, truncated or zero-padded; for
	 * example, "ab" with maxLen 4 gives a, b, 0, 0. With prefix 1 or 2 the length is cast to byte
	 * or short. Any other prefixLen writes a 4-byte prefix, and in every prefixed case the whole
	 * array follows and maxLen is ignored.
	 */
	public void packBytes(byte[] val, int maxLen, int prefixLen)
	{
		if (val == null)
		{
			// A null value writes either maxLen zero bytes or a zero length of the chosen width. A
			// reader then treats it like an empty value.
			switch (prefixLen)
			{
			case 0:
				int begin = outCursor_;
				Arrays.fill(outBuffer_, begin, begin + maxLen, (byte) 0);
				outCursor_ += maxLen;
				break;
			case 1:
				packByte((byte) 0);
				break;
			case 2:
				packShort((short) 0);
				break;
			default:
				packInt((int) 0);
				break;
			}
		} else
		{
			int length = val.length;

			switch (prefixLen)
			{
			case 0:
				if (length < maxLen)
				{
					System.arraycopy(val, 0, outBuffer_, outCursor_, length);
					for (; length < maxLen; ++length)
					{
						outBuffer_[outCursor_ + length] = (byte) 0;
					}
				} else
					System.arraycopy(val, 0, outBuffer_, outCursor_, maxLen);
				outCursor_ += maxLen;
				return;

			case 1:
				packByte((byte) length);
				break;
			case 2:
				packShort((short) length);
				break;
			default:
				packInt((int) length);
				break;
			}
			System.arraycopy(val, 0, outBuffer_, outCursor_, length);
			outCursor_ += length;
		}
	}

	
	/**
	 * A null string and an empty string both write a zero prefix. If the encoding fails, nothing
	 * is written.
	 */
	public void packString(String val)
	{
		try {
			if (val == null)
			{
				packInt((int) 0);
			} else
				packBytes(val.getBytes(ENCODE));
		} catch (Exception e) {
		}
	}

	public void packString(String val, int maxLen, int prefixLen)
	{
		try {
			if (val == null)
			{
				packBytes(null, maxLen, prefixLen);
			} else
				packBytes(val.getBytes(ENCODE), maxLen, prefixLen);
		} catch (Exception e) {
		}
	}

	public void packFieldType(FieldType val)
	{
		byte fieldType;

		// This is the inverse of unpackFieldType. The pack mode is merged into the low nibble only
		// for modes 1 and 2, and any other mode writes the bare base code, which the reader takes
		// as a 4-byte prefix.
		if (val.baseType_ < FT_STRING)
			fieldType = val.baseType_;
		else if (val.packMode_ == 1 || val.packMode_ == 2)
			fieldType = (byte) (val.baseType_ + val.packMode_);
		else
			fieldType = val.baseType_;

		packByte(fieldType);

		// Element types are written after the type byte in the same order that unpackFieldType
		// reads them: the key and then the value for a map, and the element type for a vector.
		switch (val.baseType_)
		{
		case FT_MAP:
			packFieldType(val.subType_.get(0));
			packFieldType(val.subType_.get(1));
			break;
		case FT_VECTOR:
			packFieldType(val.subType_.get(0));
			break;
		default:
			break;
		}
	}

	/**
	 * Widens without sign extension. For example, -1 becomes 65535.
	 */
	public static int toUnsigned(short b)
	{
		int result = b;
		if (result < 0)
			result += 0x0000FFFF + 1;
		return result;
	}

	/**
	 * For example, -1 becomes 4294967295.
	 */
	public static long toUnsigned(int b)
	{
		long result = b;
		if (result < 0)
			result += 0xFFFFFFFFL + 1;
		return result;
	}

	/**
	 * For example, (byte) 0xFF, which is -1, becomes 255. A short is wide enough to hold the full
	 * range from 0 to 255.
	 */
	public static short toUnsigned(byte b)
	{
		short result = b;
		if (result < 0)
			result += 0x000000FF + 1;
		return (short) result;
	}

};
