/*
 * Database row for comment text saved as a draft against a topic. It is keyed by a unique rowid
 * and records the uid being replied to, the content, the save time and the content type. Every
 * column is indexed, including content. Apart from the column-name constants and the single text
 * type, the class holds only accessors.
 */
package com.braranor.sollezo.dao.model.sns;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;

public class SnsDraftMsgModel extends BaseModel  
{
    
    private static final long serialVersionUID = 1L;

    public SnsDraftMsgModel()
    {
        
    }
    
    
    public static final String COLUMN_ROWID = "rowid";
    public static final String COLUMN_TOPICID = "topicid";
    public static final String COLUMN_REPLYTO = "replyto";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_SAVETIME = "savetime";
    public static final String COLUMN_DATATYPE = "datatype";
    
    public static final int SNSDRAFTMSG_TEXT = 0x00;  //目前只有文本
  
    /**
     * rowid is the primary key, declared unique and non-null, so each saved draft needs its own
     * value.
     */
    @DatabaseField(canBeNull = false, unique = true, primaryKey = true, columnName = COLUMN_ROWID, index = true)
    public long rowid;
    
    @DatabaseField(columnName = COLUMN_TOPICID , index=true)
    public  long topicid;  //话题/topicid
    
    @DatabaseField(columnName = COLUMN_REPLYTO , index=true)
    public  long replyto;  //此条评论回复给人的uid
    
    @DatabaseField(columnName = COLUMN_CONTENT, index=true)
    public  String content; //内容
    
    @DatabaseField(columnName = COLUMN_SAVETIME , index=true)
    public  long savetime;//草稿保存时间
    
    /**
     * SNSDRAFTMSG_TEXT has the value 0, which is also this field's default, so a draft saved
     * without setting the type is text.
     */
    @DatabaseField(columnName = COLUMN_DATATYPE , index=true)
    public  int  datatype; //内容类型 ， 目前只有文本

    public long getRowid()
    {
        return rowid;
    }

    public void setRowid(long rowid)
    {
        this.rowid = rowid;
    }

    public long getTopicid()
    {
        return topicid;
    }

    public void setTopicid(long topicid)
    {
        this.topicid = topicid;
    }

    public long getReplyto()
    {
        return replyto;
    }

    public void setReplyto(long replyto)
    {
        this.replyto = replyto;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public long getSavetime()
    {
        return savetime;
    }

    public void setSavetime(long savetime)
    {
        this.savetime = savetime;
    }

    public int getDatatype()
    {
        return datatype;
    }

    public void setDatatype(int datatype)
    {
        this.datatype = datatype;
    }


    
}
