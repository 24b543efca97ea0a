/*
 * Plain holder pairing a boxed topic id with a list of comment ids; toString renders both as a
 * bracketed list.
 */
package com.braranor.sollezo.dao.model.sns;

import java.util.Iterator;
import java.util.List;

public class SnsTopicIdData {
         
	private  Long  topicid;
	private List<Long>  commentids;
	
	
	public Long getTopicid() {
		return topicid;
	}
	public void setTopicid(Long topicid) {
		this.topicid = topicid;
	}
	public List<Long> getCommentids() {
		return commentids;
	}
	public void setCommentids(List<Long> commentids) {
		this.commentids = commentids;
	}
    @Override
    public String toString()
    {
        
        StringBuffer sbuffer = new  StringBuffer();
        sbuffer.append("{ topicId = ");
        sbuffer.append(topicid);
        sbuffer.append("  [  ");
        
        
        // A null or empty list prints empty brackets. Each id is followed by a separator, so topic
        // 1 with ids 3 and 8 gives "{ topicId = 1  [  3  ,  8  ,    ]  " with a trailing comma and
        // no closing brace.
        if( null != commentids && commentids.size() > 0){
            Iterator<Long> it = commentids.iterator();
            while(it.hasNext()) {
                sbuffer.append(it.next().longValue());
                sbuffer.append("  ,  ");
            }
            
        }
        sbuffer.append("  ]  ");
        return sbuffer.toString();
    }
	
	
	
}
