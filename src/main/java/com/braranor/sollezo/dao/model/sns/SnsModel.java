/*
 * In-memory pairing of one topic with its comments and likes; it reads the topic's images,
 * location and address out of its blob and merges incoming comments. Image and geo data come back
 * only when the topic's data type is 23 and its blob is present; otherwise callers get an empty
 * list or null. getCommentList sorts the stored list in place by server time on each call.
 * addComment replaces an existing like from the same sender instead of adding a second one, and
 * appends text comments.
 */
package com.braranor.sollezo.dao.model.sns;

import com.braranor.sollezo.activity.map.UserLocation;
import com.braranor.sollezo.dao.model.sns.blobdata.GeoBlob;
import com.braranor.sollezo.dao.model.sns.blobdata.ImageBlob;
import com.braranor.sollezo.dao.model.sns.blobdata.MultiImagesBlob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SnsModel {

	private static final String TAG = "SnsModel";

	private SnsTopicModel topicModel;

	private List<SnsCommentModel> commentList;

	public SnsTopicModel getTopicModel() {
		return topicModel;
	}

	public void setTopicModel(SnsTopicModel topicModel) {
		this.topicModel = topicModel;
	}

	public List<SnsCommentModel> getCommentList() {
		// An absent or empty list returns a fresh list, so adding to it does not change this
		// model; a non-empty list is the live field, sorted in place.
		if (commentList == null || commentList.size() == 0) {
			return new ArrayList<SnsCommentModel>();
		}
    	Collections.sort(commentList, new CommentComparator());
		return commentList;
	}

	public void setCommentList(List<SnsCommentModel> commentList) {
		this.commentList = commentList;
	}

	public List<ImageBlob> getImages() {
		// 23: multi-image topic
		if (23 == topicModel.getDatatype()) {
			MultiImagesBlob blob = (MultiImagesBlob) topicModel.getBlob();
			if (blob != null) {
				return blob.getBlobs();
			}
		}
		return new ArrayList<ImageBlob>();
	}

	/**
	 * Null entries are skipped, so the result can be shorter than getImages().
	 */
	public List<String> getImageUrls() {
		List<String> result = new ArrayList<String>();
		for (ImageBlob imageBlob : this.getImages()) {
			if (imageBlob == null) {
				continue;
			}
			result.add(imageBlob.imgUrl);
		}
		return result;
	}

	public UserLocation getUserLocation() {
		GeoBlob geoBlob = getGeoBlob();
		if (geoBlob == null) {
			return null;
		}

		UserLocation location = new UserLocation();
		location.setLatitude(geoBlob.lat);
		location.setLongitude(geoBlob.lngt);
		location.setDescription(geoBlob.poiname);

		return location;
	}
	
	public long getTopicId(){
		if(null != topicModel){
			return topicModel.getTopicid();
		}
		return 0;
	}

	/**
	 * Appends in the given order without the like de-duplication that addComment applies.
	 */
	public void addComments(List<SnsCommentModel> commentList) {
		if (commentList == null) {
			return;
		}

		if (this.commentList == null) {
			this.commentList = new ArrayList<SnsCommentModel>();
		}

		this.commentList.addAll(commentList);
	}

	public void addComment(SnsCommentModel comment) {
		if (comment == null) {
			return;
		}

		if (this.commentList == null) {
			this.commentList = new ArrayList<SnsCommentModel>();
		}
	
		// A new like from a sender who already liked overwrites that entry at the same position;
		// with likes from uids 5 and 7, another like from 7 replaces index 1 and the list stays at
		// two entries.
		if(comment.getCommenttype() == SnsCommentModel.COMMENT_TYPE_LIKE){
            int index = -1;
            for (int i = 0; i < commentList.size(); i++) {
                SnsCommentModel commentModel = commentList.get(i);
                if (commentModel != null && commentModel.getCommenttype() == SnsCommentModel.COMMENT_TYPE_LIKE
                        && commentModel.getSenderuid() == comment.getSenderuid()) {
                	index = i;
                	break;
                }
            }
            
			if (index == -1) {
				commentList.add(comment);
				return;
			}
			
			if (index >= 0) {
				commentList.set(index, comment);
				return;
			}
			
		}else if(comment.getCommenttype() == SnsCommentModel.COMMENT_TYPE_COMMENT){
			// Comments of any other type are dropped.
			this.commentList.add(comment);
		}

	}

	public GeoBlob getGeoBlob() {
		if (23 == topicModel.getDatatype()) {
			MultiImagesBlob blob = (MultiImagesBlob) topicModel.getBlob();
			if (blob != null) {
				return blob.getGeo();
			}
		}
		return null;
	}

	public String getAddress() {
		GeoBlob geoBlob = getGeoBlob();
		if (geoBlob == null) {
			return null;
		}
		String address = geoBlob.city;
		address = geoBlob.poiname;
		return address;
	}

	public long getRowId() {
		if (topicModel != null) {
			return topicModel.getRowid();
		}
		// Returns -1 when there is no topic, unlike getTopicId, which returns 0.
		return -1;
	}
	
	
	
	@Override
	public String toString() {
		
		StringBuffer commentsb = new StringBuffer();
		
		if( null != commentList){
			for(SnsCommentModel comment : commentList){
				commentsb.append(comment.toString());
				commentsb.append("\n");
			}
		}
		
		return topicModel.toString() + "   \n " + commentsb.toString();
	}

    class CommentComparator implements Comparator<SnsCommentModel> {
        
        @Override
        public int compare(SnsCommentModel c1, SnsCommentModel c2) {
			// Sorts ascending by server time, so the oldest entry comes first; entries with equal
			// times keep their order because Collections.sort is stable.
			long srvtime1 = c1.getSrvtime();
			long srvtime2 = c2.getSrvtime();
			if ( srvtime1 > srvtime2 ) {
				return 1;
			}
			if ( srvtime1 < srvtime2 ) {
				return -1;
			}
			return 0;
        }

    }

}
