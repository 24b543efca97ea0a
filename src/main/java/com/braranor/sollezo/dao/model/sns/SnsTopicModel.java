/*
 * Holds one stored social topic: columns mapped through DatabaseField annotations, plus two
 * byte-array columns whose contents are JSON text. Recipient ids live in the in-memory toUidList
 * and are written into touids as a JSON array of objects with a "touid" key; getTouids reads them
 * back into the same list. The business-level blob carries no DatabaseField annotation, so it
 * reaches storage only when an encodeBlob method turns it into blobdata, and decodeBlob rebuilds
 * it from a loaded blobdata. Both directions choose the payload class by datatype.
 */
package com.braranor.sollezo.dao.model.sns;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.braranor.sollezo.dao.model.sns.blobdata.BaseBlob;
import com.braranor.sollezo.dao.model.sns.blobdata.MultiImagesBlob;
import com.braranor.sollezo.dao.model.sns.blobdata.TextBlob;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsTopicModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * Values for topictype; the setters shown accept any int and do not check against these.
     */
    public static final int TOPIC_TYPE_TIME_LINE = 1;
    public static final int TOPIC_TYPE_RECENT = 2;
    public static final int TOPIC_TYPE_MSG = 3;

    /** 数据表字段描述  */
    public static final String COLUMN_ROWID = "rowid";
    /**
     * Each name is also the columnName of the matching field below, which keeps annotation and
     * query names in one place.
     */
    public static final String COLUMN_TOPICTYPE = "topictype";
    public static final String COLUMN_TOPICID = "topicid";
    public static final String COLUMN_SENDERUID = "senderuid";
	public static final String COLUMN_DATATYPE = "datatype";
	public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_MSGSRVTIME = "srvtime";
    public static final String COLUMN_TOUIDS = "touids";
    public static final String COLUMN_BLOBDATA = "blobdata";
    public static final String COLUMN_TIME = "msgtime";

    /**
     * 本地主键
     */
	@DatabaseField(columnName = COLUMN_ROWID, index = true, unique = true, canBeNull = false)
    public long rowid;

    @DatabaseField(columnName = COLUMN_TOPICTYPE)
    public int topictype;

    /**
     * 服务器主键
     */
    @DatabaseField(columnName = COLUMN_TOPICID, index = true)
	public long topicid;

    /**
     * 发送者的Uid
     */
    @DatabaseField(columnName = COLUMN_SENDERUID, index = true)
    public long senderuid;

    @DatabaseField(columnName = COLUMN_DATATYPE)
    public int datatype;

    /**
     * 文本内容
     */
    @DatabaseField(columnName = COLUMN_CONTENT)
    public String content;

    /**
     * 服务器时间
     */
    @DatabaseField(columnName = COLUMN_MSGSRVTIME, index = true)
    public long srvtime;

    /**
     * 接收者uids
     */
    @DatabaseField(columnName = COLUMN_TOUIDS)
    public byte[] touids;

    /**
     * JSON bytes of blob, written by the encodeBlob methods and read by decodeBlob, using the
     * platform default charset both ways.
     */
    @DatabaseField(columnName = COLUMN_BLOBDATA)
    public byte[] blobdata;
    
    @DatabaseField(columnName = COLUMN_TIME, canBeNull = false, index = true)
    public long msgtime;

    /**
     * No annotation, so it is not a column. Nothing shown removes entries: setTouids(List),
     * addToId and getTouids only append to it.
     */
    protected List<Long> toUidList = new LinkedList<Long>();


    public long getRowid() {
        return rowid;
    }

    public void setRowid(long rowid) {
        this.rowid = rowid;
    }

    public int getTopictype() {
        return topictype;
    }

    public void setTopictype(int topictype) {
        this.topictype = topictype;
    }

    public long getTopicid() {
        return topicid;
    }

    public void setTopicid(long topicid) {
        this.topicid = topicid;
    }

    public long getSenderuid() {
        return senderuid;
    }

    public void setSenderuid(long senderuid) {
        this.senderuid = senderuid;
    }

    public int getDatatype() {
        return datatype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSrvtime() {
        return srvtime;
    }

    public void setSrvtime(long srvtime) {
        this.srvtime = srvtime;
    }

    /**
     * Parses touids and appends each id not already in toUidList, without clearing it first, so the
     * returned list is that same live list. On a parse error the ids read so far stay in the list and the
     * trace is printed.
     */
    public List<Long> getTouids() {
        try {
            if (touids != null) {
                // The platform default charset here matches the getBytes() call in setTouids, so
                // bytes written there decode the same way.
                JSONArray array = new JSONArray(new String(touids));
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    long touid = obj.getLong("touid");
                    // Autoboxed Long equality, so calling this again on the same bytes adds
                    // nothing; touids [{"touid":5},{"touid":5}] gives [5].
                    if (!toUidList.contains(touid)) {
                        toUidList.add(touid);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return toUidList;
    }

    /**
     * Replaces only the raw column; toUidList keeps its entries until getTouids merges the new ids
     * into it.
     */
    public void setTouids(byte[] touids) {
        this.touids = touids;
    }

    /**
     * Appends the given ids, then rebuilds touids from the whole list, including ids added earlier
     * by addToId. With null or empty input the current list is still re-serialized. No duplicate
     * check: list [1] plus [2,1] gives [1,2,1] and three JSON entries.
     */
    public void setTouids(List<Long> touids) {
        if (touids != null && touids.size() > 0) {
            this.toUidList.addAll(touids);
        }

        // 务必记录toUidList
        try {
            JSONArray array = new JSONArray();
            for (Long touid : this.toUidList) {
                JSONObject obj = new JSONObject();
                obj.put("touid", touid);
                array.put(obj);
            }

            this.touids = array.toString().getBytes();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the list; touids reflects the id after the next setTouids(List) call.
     */
    public void addToId(Long touid) {
        this.toUidList.add(touid);
    }

	public byte[] getBlobdata() {
		return blobdata;
	}

	public void setBlobdata(byte[] blobdata) {
		this.blobdata = blobdata;
	}

	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}

    @Override
    public String toString() {
        return "SnsTopicModel{" +
                "rowid=" + rowid +
                ", topicid=" + topicid +
                ", senderuid=" + senderuid +
                ", datatype=" + datatype +
                ", content='" + content + '\'' +
                ", srvtime=" + srvtime +
                ", toUidList=" + toUidList +
                ", topictype=" + topictype +
                ", blob=" + blob +
                " msgtime=" + msgtime +
                " srvtime=" + srvtime +
                '}';
    }
    
    public BaseBlob getBlob() {
        return blob;
    }

    public SnsTopicModel() {}


	/**
	 * Sets only datatype; blob and blobdata stay null until an encodeBlob call.
	 */
	public SnsTopicModel(int datatype) {
		this.datatype = datatype;
	}

	/**
	 * 用于业务层使用,不用于进行数据库操作时使用
	 */
	public BaseBlob blob;

	/**
	 * Only the multi-image case is handled; for any other datatype, or null blobdata, blob and
	 * content keep their values. The multi-image desc overwrites content even when desc is null.
	 */
	public void decodeBlob() {
		// datatype 23: multiple images
		if (this.datatype == 23 && this.blobdata != null) {
			blob = JSONUtils.fromJson(new String(this.blobdata), MultiImagesBlob.class);
			//强制加一个条件，描述就是content
			this.content = ((MultiImagesBlob) this.blob).desc;
		}
	}
	
	/**
	 * Uses the current datatype and blob. If the JSON result is null, or the type check fails, the
	 * earlier blobdata stays.
	 */
	public void encodeBlob() {
		if (this.datatype == 23 && this.blob instanceof MultiImagesBlob) {
			
			String data = JSONUtils.toJson((MultiImagesBlob)this.blob);
			AZusLog.d("encodeBlob", "Blob = " + data);
			if (data != null) {
				this.blobdata = data.getBytes();
			}
		}
	}
	
	/**
	 * Datatype is set before the null check, so a null b changes the type but leaves blob and
	 * blobdata as they were.
	 */
	public void encodeBlob(int datatype, BaseBlob b) {
		this.datatype = datatype;
		if (b == null) {
			return;
		}
		this.blob = b;
		// datatype 23: multiple images, datatype 2: text
		if (this.datatype == 23 && this.blob instanceof MultiImagesBlob) {
			
			String data = JSONUtils.toJson((MultiImagesBlob)this.blob);
			AZusLog.d("encodeBlob", "Blob = " + data);
			if (data != null) {
				this.blobdata = data.getBytes();
			}
		}
		else if (this.datatype == 2 && this.blob instanceof TextBlob) {
			String data = JSONUtils.toJson((TextBlob)this.blob);
			if (data != null) {
				this.blobdata = data.getBytes();
			}
		}
	}

	public long getMsgtime() {
		return msgtime;
	}

	public void setMsgtime(long msgtime) {
		this.msgtime = msgtime;
	}
}
