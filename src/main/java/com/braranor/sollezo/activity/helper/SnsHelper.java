/*
 * Converts SNS protobuf messages (topics, comments, image and geo payloads) to and from local
 * model objects, and applies server responses to the local SNS store through the SnsDao. The
 * refresh and next-page handlers convert topics, record the smallest topic id in preferences, and
 * then run a chain of DAO calls in which each step starts from the previous step's Callback2. Each
 * chain ends in saveComments, which hands the caller's callback to the DAO or completes it
 * directly. Most other methods fetch the DAO from DaoManager on every call and return null, false
 * or nothing when it is absent. The rest are read helpers for drafts, comments and messages, like
 * and comment counting, and Intent launchers for the message and detail screens.
 */
package com.braranor.sollezo.activity.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.chatserver.proto.IMChatGeoItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatImageItemPB;
import com.sollezo.javaserver.chatserver.proto.SnsImageTopicPB;
import com.sollezo.javaserver.cocosnsapp.proto.GetNextPageSnsDataResponse;
import com.sollezo.javaserver.cocosnsapp.proto.GetUserRecentSnsResponse;
import com.sollezo.javaserver.cocosnsapp.proto.GetUserSnsProfileResponse;
import com.sollezo.javaserver.cocosnsapp.proto.RefreshSnsDataResponse;
import com.sollezo.javaserver.cocosnsapp.proto.SnsTopicCommentPB;
import com.sollezo.javaserver.cocosnsapp.proto.SnsTopicIdDataPB;
import com.sollezo.javaserver.cocosnsapp.proto.SnsTopicPB;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.social.friendcircle.MomentDetailActivity;
import com.braranor.sollezo.activity.social.friendcircle.SnsMsgActivity;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.SnsDao;
import com.braranor.sollezo.dao.SnsDao.Callback2;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.sns.SnsCommentModel;
import com.braranor.sollezo.dao.model.sns.SnsDraftModel;
import com.braranor.sollezo.dao.model.sns.SnsDraftMsgModel;
import com.braranor.sollezo.dao.model.sns.SnsMsgModel;
import com.braranor.sollezo.dao.model.sns.SnsPictureViewData;
import com.braranor.sollezo.dao.model.sns.SnsSrvNtfEvtidModel;
import com.braranor.sollezo.dao.model.sns.SnsTopicIdData;
import com.braranor.sollezo.dao.model.sns.SnsTopicModel;
import com.braranor.sollezo.dao.model.sns.blobdata.BaseBlob;
import com.braranor.sollezo.dao.model.sns.blobdata.GeoBlob;
import com.braranor.sollezo.dao.model.sns.blobdata.ImageBlob;
import com.braranor.sollezo.dao.model.sns.blobdata.MultiImagesBlob;
import com.braranor.sollezo.utils.ImageThumbnails;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.PrefKeys;
import com.braranor.sollezo.utils.TimeConverter;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okio.ByteString;

/**
 * 微语相关数据库操作辅助类
 */
public class SnsHelper {
	private static final String TAG = "r";

	/**
	 * Datatype 2 is sent as the content text encoded as UTF-8. Datatype 23 with a MultiImagesBlob
	 * is sent as a serialized SnsImageTopicPB carrying the description, optional geo and image
	 * list. Any other datatype, or a 23 topic without that blob, yields null.
	 */
	public static ByteString encodeTopicPb(SnsTopicModel topic) {
		if (topic == null)
			return null;
		
		if (2 == topic.getDatatype()) {
			return ByteString.encodeUtf8(topic.getContent());
			
		} else if (23 == topic.datatype) {
			BaseBlob blob = topic.getBlob();
			if (blob != null && blob instanceof MultiImagesBlob) {
				SnsImageTopicPB.Builder topicBuilder = new SnsImageTopicPB.Builder();
				topicBuilder.desc = topic.getContent();
				MultiImagesBlob multiImageBlob = (MultiImagesBlob) blob;
				// 填写地理位置信息
				GeoBlob geo = multiImageBlob.getGeo();
				if (geo != null) {
					IMChatGeoItemPB.Builder geobuilder = new IMChatGeoItemPB.Builder();
					geobuilder.lat(geo.lat);
					geobuilder.lngt(geo.lngt);
					geobuilder.poiname(geo.poiname);
					topicBuilder.geo = geobuilder.build();
				}
				// 填写图片列表
				List<ImageBlob> imageBlobList = multiImageBlob.getBlobs();
				if (imageBlobList != null && imageBlobList.size() > 0) {
					List<IMChatImageItemPB> imagelist = new ArrayList<IMChatImageItemPB>();
					for (ImageBlob imageBlob : imageBlobList) {
						IMChatImageItemPB.Builder imgbuilder = new IMChatImageItemPB.Builder();
						imgbuilder.filesize(imageBlob.imgSize);
						imgbuilder.imgurl(imageBlob.imgUrl);
						// The preview URL field gets the full-size URL. toTopicModel rebuilds a
						// sized thumbnail URL when it decodes the payload, so the thumbnail name
						// is never sent.
						imgbuilder.imgprevurl(imageBlob.imgUrl);
						imgbuilder.imgwidth(imageBlob.imgWidth);
						imgbuilder.imgheight(imageBlob.imgHeight);
						imagelist.add(imgbuilder.build());
					}
					// The images field is set only when there is at least one image, so an empty
					// blob list encodes as a topic with no images.
					topicBuilder.images = imagelist;
				}
				return ByteString.of(topicBuilder.build().toByteArray());
			}
		}
		return null;
	}

	/**
	 * The input list must not be null, because the for-each would throw. Each entry becomes one
	 * message holding its topic id and its comment id list.
	 */
	public static List<SnsTopicIdDataPB> toTopicIdDataPbList(
			List<SnsTopicIdData> topicIdDataList) {
		List<SnsTopicIdDataPB> topicIdDataPBList = new ArrayList<SnsTopicIdDataPB>();
		for (SnsTopicIdData topicIdData : topicIdDataList) {
			SnsTopicIdDataPB.Builder topicIdDataPBbuilder = new SnsTopicIdDataPB.Builder();
			topicIdDataPBbuilder.topicid = topicIdData.getTopicid();
			topicIdDataPBbuilder.commentid = topicIdData.getCommentids();
			topicIdDataPBList.add(topicIdDataPBbuilder.build());
		}
		return topicIdDataPBList;

	}

	/**
	 * 启动新的线程异步处理获取下一页数据的resp.
	 */
	public static void processNextPageAsync(final GetNextPageSnsDataResponse resp,
											final Callback2 callback) {
		// Runs on a new plain thread, so the callback and every DAO call in the chain start from
		// that thread, not the caller's.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handleNextPageResponse(resp, callback);
			}
		}).start();
	}

	/**
	 * 同步处理获取下一页数据的resp.
	 */
	public static void handleNextPageResponse(GetNextPageSnsDataResponse resp,
											  Callback2 callback) {
		// A null response still completes the callback, so a caller waiting on it is released.
		if (resp == null) {
			if (null != callback) {
				callback.onComplete();
			}
			return;
		}

		final List<SnsTopicPB> topics = resp.topics;
		final List<SnsTopicCommentPB> comments = resp.comments;

		// isSave false keeps every topic, including ones already stored, because all of their ids
		// must be passed to fetchTopicsByIds below.
		final List<SnsTopicModel> topicModels = toTopicModels(topics, 1, false);// topicType
																				// is
																				// 1
		if (null != topicModels && topicModels.size() > 0) {
			Set<Long> topicIds = new HashSet<Long>();
			// 返回的微语列表中topicid可能在现有微语列表里也存在，所以需要判断下。
			final List<SnsTopicModel> newModels = new ArrayList<SnsTopicModel>();
			// Starts from the last element and then takes the minimum over all of them. For ids
			// 90, 80 and 85 the stored value is 80, whatever order the server used.
			long minTopicId = topicModels.get(topicModels.size() - 1).getTopicid();
			for (SnsTopicModel model : topicModels) {
				if (model == null) {
					continue;
				}
				topicIds.add(model.getTopicid());
				// Newness is checked against the store before fetchTopicsByIds runs its DAO call
				// for the same ids. Only topics absent at that moment are saved later.
				if (isNewTopic(model, 1))
					newModels.add(model);
				if (minTopicId > model.getTopicid()) {
					minTopicId = model.getTopicid();
				}
			}
			CocoApplication.getPreferences().putLong(
					PrefKeys.SNS_OLDEST_TOPIC_ID, minTopicId);

			if (topicIds.size() > 0) {
				// The order is: DAO call on all returned ids, then save the new topics, then save
				// the comments. Each step starts only from the previous one's callback, so the
				// order holds even if the DAO works asynchronously.
				fetchTopicsByIds(topicIds, new Callback2() {
					@Override
					public void onComplete() {
						if (null != newModels && newModels.size() > 0) {
							saveTopics(newModels, new Callback2() {
								@Override
								public void onComplete() {
									saveCommentsAndNotify(comments, callback);
								}
							});
						} else {
							saveCommentsAndNotify(comments, callback);
						}
					}
				});
			} else {
				if (null != callback) {
					callback.onComplete();
				}
			}
		} else {
			saveCommentsAndNotify(comments, callback);
		}
	}

	/**
	 * Always saves with notify false.
	 */
	private static void saveCommentsAndNotify(List<SnsTopicCommentPB> comments,
											  Callback2 callback) {
		saveComments(comments, callback, false);
	}

	/**
	 * Converts and dedupes the comments first. If nothing survives, or there is no DAO, the
	 * callback is completed here. Otherwise the DAO becomes responsible for completing it.
	 */
	public static void saveComments(List<SnsTopicCommentPB> comments,
			Callback2 callback, boolean notify) {
		List<SnsCommentModel> commentModels = SnsHelper
				.toCommentModels(comments);
		if (commentModels != null && commentModels.size() > 0) {
			// Every table in this class (topics, comments, drafts, messages, notify events) goes
			// through this one SnsDao.
			SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
            if (snsDao == null) {
                if (callback != null){
                    callback.onComplete();
                }
                return;
            }
			snsDao.saveSnsComments(commentModels, callback, notify);
		} else {
			if (callback != null)
				callback.onComplete();
		}
	}

	/**
	 * 异步处理获取全量刷新数据的resp.
	 */
	public static void refreshInBackground(final RefreshSnsDataResponse resp,
			final Callback2 callback) {
		// Same threading as processNextPageAsync: the whole refresh chain starts off the caller's
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handleRefreshResponse(resp, callback);
			}
		}).start();
	}

	/**
	 * 同步处理获取全量刷新数据的resp.
	 */
	public static void handleRefreshResponse(RefreshSnsDataResponse resp,
			final Callback2 callback) {
		if (resp == null) {
			if (null != callback) {
				callback.onComplete();
			}
			return;
		}

		final List<SnsTopicPB> topics = resp.topics;
		final List<Long> delTopics = resp.deltopics;
		final boolean isConsistent = resp.isconsistent;
		final List<SnsTopicCommentPB> comments = resp.comments;
		// The server's page size is persisted before any branch runs, so it is stored even when
		// the response holds no topics.
		SnsHelper.setPageSize(resp.refreshPageSize);

		AZusLog.e("snsHelper------>", "isConsistent == " + isConsistent);
		// When the response is not consistent, every returned topic is kept, the oldest id is
		// recorded, and the chain is: clearSnsByType for type 1, the DAO call on the returned ids,
		// updateSnsTopics on the deleted ids, save all topics, then save the comments.
		if (!isConsistent) {
			final Set<Long> topicIds = new HashSet<Long>();
			final List<SnsTopicModel> topicModels = toTopicModels(topics, 1,
					false);

			if (null != topicModels && topicModels.size() > 0) {
				long minTopicId = topicModels.get(topicModels.size() - 1)
						.getTopicid();
				for (SnsTopicModel model : topicModels) {
					if (model == null) {
						continue;
					}
					topicIds.add(model.getTopicid());
					if (minTopicId > model.getTopicid()) {
						minTopicId = model.getTopicid();
					}
				}
				CocoApplication.getPreferences().putLong(
						PrefKeys.SNS_OLDEST_TOPIC_ID, minTopicId);
				AZusLog.e(TAG, "minTopicId == " + minTopicId);
			}
			loadTopicsPage(1, new Callback2() {

				@Override
				public void onComplete() {
					fetchTopicsByIds(topicIds, new Callback2() {
						@Override
						public void onComplete() {
							if (delTopics != null && delTopics.size() > 0) {
								// This call gets a null callback, so the save step that follows
								// does not wait for it.
								fetchCommentsByIdSet(new HashSet<Long>(delTopics), null);
							}
							if (null != topicModels && topicModels.size() > 0) {
								saveTopics(topicModels, new Callback2() {
									@Override
									public void onComplete() {
										saveCommentsAndNotify(comments, callback);
									}
								});
							} else {
								saveCommentsAndNotify(comments, callback);
							}
						}
					});

				}
			});
		} else {
			// Consistent path: no type-wide clear, and isSave true keeps only topics not yet
			// stored under type 1.
			final List<SnsTopicModel> topicModels = toTopicModels(topics, 1,
					true);

			if (delTopics != null && delTopics.size() > 0)
				fetchCommentsByIdSet(new HashSet<Long>(delTopics), null);

			if (null != topicModels && topicModels.size() > 0) {
				saveTopics(topicModels, new Callback2() {
					@Override
					public void onComplete() {
						saveCommentsAndNotify(comments, callback);
					}
				});
			} else {
				saveCommentsAndNotify(comments, callback);
			}
		}
	}

	/**
	 * Does nothing when the response is null. Otherwise it hands the topics and comments to
	 * saveUserTopics unchanged.
	 */
	public static void handleUserRecentResponse(long startTopicId,
			long targetUserid, GetUserRecentSnsResponse resp, Callback2 callback) {
		if (resp == null) {
			return;
		}

		final List<SnsTopicPB> topics = resp.topics;
		final List<SnsTopicCommentPB> comments = resp.comments;
		saveUserTopics(startTopicId, targetUserid, topics, comments, callback);
	}

	public static void handleUserProfileResponse(long startTopicId,
			long targetUserid, GetUserSnsProfileResponse resp) {
		if (resp == null) {
			return;
		}

		final List<SnsTopicPB> topics = resp.topics;
		final List<SnsTopicCommentPB> comments = resp.comments;
		saveUserTopics(startTopicId, targetUserid, topics, comments, null);
	}

	public static void saveUserTopics(long startTopicId, long targetUserid,
			List<SnsTopicPB> topics, final List<SnsTopicCommentPB> comments,
			final Callback2 callback) {
		// 跟新页面大小
		if (null != topics && topics.size() > 0) {
			// The count of this page is stored under a literal preference key. It is not written
			// when the page is empty.
			CocoApplication.getPreferences().putInt("prefence_recent_page_size",
					topics.size());
		}

		// Topic type 2 marks these as per-user topics. isSave true keeps only those not yet stored
		// under type 2.
		final List<SnsTopicModel> topicModels = toTopicModels(topics, 2, true);

		if (null != topicModels && topicModels.size() > 0) {
			List<SnsTopicModel> newTopicModels = null;
			// startTopicId 0 marks the first page. The user's stored topics are deleted, then the
			// whole page is converted again with isSave false, because the filtered list was built
			// before the delete and would leave out topics that existed until then. If every topic
			// on a first page was already stored, the filtered list is empty, this branch is
			// skipped and nothing is deleted.
			if (startTopicId == 0) {
				AZusLog.d("dealGetUserRecentSnsResponse", "FIRST PAGE DELETE ALL");
				// 插入之前删除这个人的所有微博
				DaoManager.getInstance().getSnsDraftDao()
						.deleteSnsTopic(targetUserid);
				newTopicModels = toTopicModels(topics, 2, false);
				if (null != newTopicModels) {
					newTopicModels.size();
				}
			} else {
				newTopicModels = topicModels;
			}
			DaoManager.getInstance().getSnsDraftDao()
					.saveSnsTopics(newTopicModels, new Callback2() {
						@Override
						public void onComplete() {
							saveCommentsAndNotify(comments, callback);
						}
					});
		} else {
			saveCommentsAndNotify(comments, callback);
		}
	}

	/**
	 * Returns null for a null list. Each topic costs one new row id and, when isSave is true, one
	 * DAO lookup, even if it is then filtered out.
	 */
	public static List<SnsTopicModel> toTopicModels(List<SnsTopicPB> topics,
			int topicType, boolean isSave) {
		if (topics == null) {
			return null;
		}
		List<SnsTopicModel> models = new ArrayList<SnsTopicModel>();
		for (int i = 0; i < topics.size(); i++) {
			SnsTopicModel model = toTopicModel(topics.get(i), topicType);
			if (!isSave) {
				models.add(model);
			} else if (isSave && isNewTopic(model, topicType)) {
				models.add(model);
			}
		}

		return models;
	}

	/**
	 * 判断是否新微语
	 */
	public static boolean isNewTopic(SnsTopicModel item, int topicType) {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if (null != snsDao && null != item) {
			if (snsDao.getSnsTopic(item.topicid, topicType) != null) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * 查找是否已存在相同赞，以便进行补洞处理。
	 * 
	 * @return 若存在则返回之前存在的赞，否则返回null.
	 */
	public static SnsCommentModel findExistingComment(SnsCommentModel item) {
		if (item == null) {
			return null;
		}
		// A like is matched by topic, sender and comment type, so each sender has at most one like
		// per topic.
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if (null != snsDao) { 
			return snsDao.getSnsComment(item.getTopicid(),
						item.getSenderuid(), item.getCommenttype());
		} else {
			return null;
		}
	}

	/**
	 * Returns null for a null list. Null entries and comments that dedupeComment rejects are left
	 * out of the result.
	 */
	public static List<SnsCommentModel> toCommentModels(
			List<SnsTopicCommentPB> comments) {
		if (comments == null) {
			return null;
		}
		List<SnsCommentModel> models = new ArrayList<SnsCommentModel>();
		for (int i = 0; i < comments.size(); i++) {
			SnsTopicCommentPB comment = comments.get(i);
			if (comment != null) {
				SnsCommentModel model = dedupeComment(toCommentModel(comment));
				if (model != null)
					models.add(model);
			}
		}
		return models;
	}

	/**
	 * 对所有的评论(赞和评论)去重处理
	 */
	public static SnsCommentModel dedupeComment(SnsCommentModel newComment) {
		if (newComment == null)
			return null;

		if (1 == newComment.getCommenttype()) {
			// 评论，若id已存在，则忽略。
			SnsCommentModel existComment = getCommentByCommentId(newComment
					.getCommentid());
			if (existComment == null)
				return newComment;
			else
				return null;
		} else if (0 == newComment.getCommenttype()) {
			// 赞，若已存在，则忽略自身更新已有数据的id、时间，后续重新计算赞列表和赞数量。
			SnsCommentModel existComment = findExistingComment(newComment);
			if (existComment == null)
				return newComment;
			existComment.setCommentid(newComment.getCommentid());
			existComment.setSrvtime(newComment.getSrvtime());
			return existComment;
		}
		return null;
	}

	public static SnsCommentModel toCommentModel(SnsTopicCommentPB pb) {
		SnsCommentModel item = null;
		// Type 0 builds a like and type 1 builds a comment. Other types produce null, which
		// toCommentModels skips.
		if (pb.commenttype == 0) {
			// 新建一个赞
			item = new SnsCommentModel();
		} else if (pb.commenttype == 1) {
			// 新建一个评论
			item = new SnsCommentModel(pb.datatype == null ? 2 : pb.datatype);

			if (pb.datatype != null && pb.datatype == 2)// 文字评论
			{
				// Decodes the bytes with the platform default charset. Only text comments
				// (datatype 2) get content.
				item.content = new String(pb.content.toByteArray());
			}
			if (pb.replytouid != null) {
				item.replyto = pb.replytouid;
			}
		}
		if (item == null) {
			return null;
		}

		item.topicid = pb.topicid;
		// A new row id is taken on every conversion, including comments that dedupeComment later
		// drops.
		item.rowid = SessionManager.getInstance().nextRowId();
		item.senderuid = pb.senderuid;
		item.commentid = pb.commentid;
		item.commenttype = pb.commenttype;
		// The server time is not a separate field. It is read from the time that TimeConverter
		// parses out of the comment id.
		item.srvtime = TimeConverter.parseId(pb.commentid).time;
		
		return item;
	}
	
	/**
	 * Builds the model from the protobuf fields and derives srvtime from the topic id. For
	 * datatype 23 it also parses the image payload into a MultiImagesBlob with preview sizes and
	 * URLs.
	 */
	public static SnsTopicModel toTopicModel(SnsTopicPB topicPB, int topicType) {
		SnsTopicModel topicModel = new SnsTopicModel(topicPB.datatype);
		topicModel.topicid = topicPB.topicid;
		topicModel.rowid = SessionManager.getInstance().nextRowId();
		topicModel.senderuid = topicPB.senderuid;
		topicModel.srvtime = TimeConverter.parseId(topicPB.topicid).time;
		topicModel.topictype = topicType;
		topicModel.setTouids(topicPB.touids);
		if (topicPB.clientid != null)
			topicModel.setMsgtime(topicPB.clientid);
		// Any parse or build failure in this block is printed and swallowed. The topic is still
		// returned with its base fields but without an image blob.
		if (topicPB.datatype == 23) {
			try {
				SnsImageTopicPB imagePbcModel = new Wire().parseFrom(
						topicPB.content.toByteArray(), SnsImageTopicPB.class);

				topicModel.content = imagePbcModel.desc;
				List<IMChatImageItemPB> imagelist = imagePbcModel.images;
				MultiImagesBlob multiImageBlob = new MultiImagesBlob();
				multiImageBlob.desc = imagePbcModel.desc;
				for (IMChatImageItemPB imagebuilder : imagelist) {
					ImageBlob imageBlob = new ImageBlob();
					imageBlob.imgUrl = imagebuilder.imgurl;
					if (imagebuilder.filesize != null )
						imageBlob.imgSize = imagebuilder.filesize;
					if (imagebuilder.imgwidth != null)
						imageBlob.imgWidth = imagebuilder.imgwidth;
					if (imagebuilder.imgheight != null)
						imageBlob.imgHeight = imagebuilder.imgheight;
					
					String sourceUrl = imagebuilder.imgurl;
					String previewUrl = sourceUrl;
					// A preview is derived only when the URL is non-empty and both dimensions are
					// known and positive. Otherwise prevUrl stays equal to the full URL and the
					// preview size is left unset.
					if (!TextUtils.isEmpty(previewUrl)
							&& imagebuilder.imgwidth != null
							&& imagebuilder.imgheight != null
							&& imagebuilder.imgwidth > 0
							&& imagebuilder.imgheight > 0) {
						int sourceWidth = imagebuilder.imgwidth;
						int sourceHeight = imagebuilder.imgheight;
						int thumbWidth = 0, thumbHeight = 0;
						// A single image gets a size from calcThumbSize based on its own
						// proportions. With several images, every image gets a square of
						// getMaxThumbSizePx.
						if (imagelist.size() == 1) {
							int thumb[] = ImageThumbnails.calcThumbSize(
									sourceWidth, sourceHeight);
							thumbWidth = thumb[0];
							thumbHeight = thumb[1];
						} else {
							thumbWidth = ImageThumbnails.getMaxThumbSizePx();
							thumbHeight = thumbWidth;
						}
						imageBlob.preWidth = thumbWidth;
						imageBlob.preHeight = thumbHeight;
						// The extension after the last dot is replaced by the thumbnail size and
						// .jpg. If getMaxThumbSizePx returned 240, "pic/abc.png" in a two-image
						// topic becomes "pic/abc_240x240.jpg". A URL with no dot keeps the full
						// URL.
						int idx = sourceUrl.lastIndexOf(".");
						if (idx != -1) {
							previewUrl = sourceUrl.substring(0, idx) + "_"
									+ thumbWidth + "x" + thumbHeight + ".jpg";
						}
					}
					imageBlob.prevUrl = previewUrl;
					multiImageBlob.addImageBlob(imageBlob);
				}
				IMChatGeoItemPB geobuilder = imagePbcModel.geo;
				// A GeoBlob is always attached. It stays empty when the payload has no geo item.
				GeoBlob geo = new GeoBlob();
				if (geobuilder != null) {
					geo.lat =  geobuilder.lat;
					geo.lngt =  geobuilder.lngt;
					geo.poiname =  geobuilder.poiname;
					geo.city =  geobuilder.city;
					geo.country = geobuilder.country;
				}
				multiImageBlob.setGeo(geo);
				topicModel.encodeBlob(23, multiImageBlob);

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return topicModel;
	}

	/**
	 * Passes both bounds to getSnsDraftsPage. hasPendingDrafts calls this with 1 and 3. Returns
	 * null without a DAO.
	 */
	public static List<SnsDraftModel> getDraftsInRange(int fromTopicId,
			int toTopicId) {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if (null != snsDao) {
			List<SnsDraftModel> tmpList = snsDao.getSnsDraftsPage(fromTopicId, toTopicId);

		return tmpList;
		} else {
			return null;
		}
	}

	public static List<SnsDraftModel> getDraftsOfType(int drafstatus) {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if (null != snsDao) {
			List<SnsDraftModel> tmpList = snsDao.getSnsDrafts(drafstatus);
		return tmpList;
		} else {
			return null;
		}
	}

	/**
	 * Passes the topic id to getSnsDraftsByUser. getCommentsAndDrafts and isFavoredByMe depend on
	 * this lookup.
	 */
	public static List<SnsDraftModel> getDraftsByTopic(long topicId) {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if (null != snsDao) {
			List<SnsDraftModel> tmpList = snsDao.getSnsDraftsByUser(topicId);
		return tmpList;
		} else {
			return null;
		}
	}
	
	public static List<SnsTopicModel> getAllSnsTopics() {
		
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if (null != snsDao) {
			List<SnsTopicModel> tmpList = snsDao.getAllSnsTopics();
		return tmpList;
		} else {
			return null;
		}
	}
	
	public static List<SnsCommentModel> getCommentsByTopic(long topicId) {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if (null != snsDao) {
			List<SnsCommentModel> tmpList = snsDao.getSnsCommentsByTopic(topicId);
		return tmpList;
		} else {
			return null;
		}
	}

	public static SnsCommentModel getCommentByCommentId(long commentId) {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if (null != snsDao) {
			SnsCommentModel comment = snsDao.getSnsCommentById(commentId);
		return comment;
		} else {
			return null;
		}
	}

	public static SnsTopicModel getTopicById(long topicId) {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if (null != snsDao) {
			SnsTopicModel topic = snsDao.getSnsTopicById(topicId);
		return topic;
		} else {
			return null;
		}
	}

	/**
	 * Used by fillTopicMap to load only the topics that are not cached yet.
	 */
	public static List<SnsTopicModel> getTopicsByIds(Set<Long> topicIds) {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if (null != snsDao) {
			List<SnsTopicModel> topics = snsDao.getSnsTopicsByIds(topicIds);
		return topics;
		} else {
			return null;
		}
	}

	/**
	 * The callback is always completed: by the DAO after saving, or directly when the list is
	 * empty or there is no DAO.
	 */
	public static void saveTopics(List<SnsTopicModel> topics, Callback2 callback) {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if (null != snsDao) {
			if(null != topics && topics.size() > 0) {
				snsDao.saveSnsTopics(topics, callback);
			}else {
			    if(null != callback){
                    callback.onComplete();
                }
            }
		}else{
			if(null != callback){
				callback.onComplete();
			}
			return;
		}
	}

    /**
     * Without a DAO this returns without completing the callback. The same holds for the other
     * early-return wrappers down to fetchCommentsByIdSet.
     */
    public static void fetchTopics(Set<Long> topicIds, Callback2 callback, boolean notify){
        SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
        if(null == snsDao){
            return;
        }
        snsDao.clearSnsTopicsWithFlag(topicIds, callback, notify);
    }

    public static void loadTopicsByIds(Set<Long> topicIds, Callback2 callback){
        SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
        if(null == snsDao){
            return;
        }
        snsDao.deleteSnsTopics(topicIds, callback);
    }

    /**
     * The set is copied to a list, so the save order follows the set's iteration order.
     */
    public static void saveCommentSet(Set<SnsCommentModel> comments, Callback2 callBack, boolean notify){
        SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
        if(null == snsDao){
            return;
        }
        snsDao.saveSnsComments(new ArrayList<SnsCommentModel>(comments), callBack, true);
    }

	/**
	 * Empty or null ids, or a missing DAO, complete the callback directly. This keeps the refresh
	 * and next-page chains moving.
	 */
	public static void fetchTopicsByIds(Set<Long> topicIds, Callback2 callback) {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if (null != snsDao) {
			if (topicIds != null && topicIds.size() > 0)
				snsDao.clearSnsTopics(topicIds, callback);
			else if (null != callback) {
				callback.onComplete();
			}
		} else {
			if(null != callback){
				callback.onComplete();
			}
			return;
		}
	}

	public static void fetchCommentsByIds(Set<Long> commentIds, Callback2 callback, boolean notify) {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if(null == snsDao){
			return;
		}
		snsDao.updateSnsTopicsWithFlag(commentIds, callback, notify);
	}

	public static void loadCommentsByIds(Set<Long> commenttIds, Callback2 callback, boolean notify) {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
        if(null == snsDao){
            return;
        }
		snsDao.deleteSnsTopicsWithFlag(commenttIds, callback, notify);
	}

	/**
	 * Passes the ids to updateSnsTopics. The refresh handler calls this with the server's deleted
	 * topic ids and a null callback.
	 */
	public static void fetchCommentsByIdSet(Set<Long> topicIds, Callback2 callback) {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
        if(null == snsDao){
            return;
        }
		snsDao.updateSnsTopics(topicIds, callback);
	}

	/**
	 * Without a DAO, nothing is saved and the callback is never completed.
	 */
	public static void saveMessages(Set<SnsMsgModel> msgsMap, Callback2 callback, boolean notify) {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if (null != snsDao) {
			snsDao.saveSnsMsgs(new ArrayList<SnsMsgModel>(msgsMap), callback, notify);
		}else{
			return;
        }
	}

	/**
	 * Sets the read flag on the passed objects in place. The whole list, including messages that
	 * were already read, is saved only if at least one flag changed. When nothing changed, the
	 * callback is called directly without a DAO write.
	 */
	public static void markMessagesRead(List<SnsMsgModel> msgs, Callback2 callback, boolean notify) {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if (null != snsDao) {
			//for mark all read
			List msgNotReadList = new ArrayList();
			for(SnsMsgModel msg : msgs){
				if(!msg.isRead()){
					msg.setRead(true);
					msgNotReadList.add(msg);
				}
			}
			if(!msgNotReadList.isEmpty())
				snsDao.saveSnsMsgs(msgs, callback, notify);
			else 
				callback.onComplete();
		}else{
			return;
        }
	}

	/**
	 * The read broadcast is sent only from the completion callback, so listeners hear of it after
	 * the DAO has been asked to save. The extra is an array with this message's single evtid.
	 */
	public static void markMessageReadAndNotify(final SnsMsgModel msg) {
		List<SnsMsgModel> msgs = new ArrayList<SnsMsgModel>();
		msgs.add(msg);
		markMessagesRead(msgs,  new Callback2() {
			@Override
			public void onComplete() {
				// fire message read event
				Intent intent = new Intent(SnsMsgActivity.readAction);
				intent.putExtra("extra_intent_sns_msgevtids", new long[] {msg.getEvtid()});
				LocalBroadcastHelper.sendLocalBroadcast(intent);
			}
		}, true);
	}

	/**
	 * Counts the unread messages that getAllMessages returns, or 0 when no DAO is available.
	 */
	public static int getUnreadMsgCount() {
		List<SnsMsgModel> allMsgs = getAllMessages();
		int count = 0;
		if (allMsgs != null) {
			for (SnsMsgModel msg : allMsgs) {
				if (!msg.isRead())
					count++;
			}
		}
		return count;
	}

	public static List<SnsMsgModel> getAllMessages() {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if (null != snsDao) {
			List<SnsMsgModel> tmpList = snsDao.getAllSnsMsgs();
			return tmpList;
		} else {
			return null;
		}
	}

	public static long getNewTopicSenderUid() {
		// Returns -1 when no sender has been stored under this key.
		return SettingsHelper.getLongSetting(
				"sns_newtopic_senduid", -1L);
	}

	public static void setNewTopicSenderUid(long senderuid) {
		SettingsHelper.putLongSetting(
				"sns_newtopic_senduid", senderuid);
	}

	/**
	 * Sorts the DAO's list in place, newest server time first, and returns that message's sender.
	 * Returns -1 when there are no messages or no DAO.
	 */
	public static long getLatestMsgSenderUid() {
		long maxUid = -1;
		List<SnsMsgModel> msglist = getAllMessages();
		if (msglist != null && !msglist.isEmpty()) {
			sortMessagesByTimeDesc(msglist);
			return msglist.get(0).getSenderuid();
		}

		return maxUid;
	}

	/**
	 * Sorts in descending server time: times 5 and 9 come out as 9, then 5. Equal times compare as
	 * 0, and Collections.sort is stable, so such messages keep their DAO order.
	 */
	public static void sortMessagesByTimeDesc(List<SnsMsgModel> msgs) {
		Comparator<SnsMsgModel> comparator = new Comparator<SnsMsgModel>() {
			@Override
			public int compare(SnsMsgModel msg1, SnsMsgModel msg2) {
				return compareBySrvTime(msg1, msg2);
			}

			public int compareBySrvTime(SnsMsgModel msg1, SnsMsgModel msg2) {
				long time1 = msg1.getSrvtime();
				long time2 = msg2.getSrvtime();
				if (time1 > time2) {
					return -1;
				} else if (time1 < time2) {
					return 1;
				} else {
					return 0;
				}
			}
		};
		Collections.sort(msgs, comparator);
	}
	
	/**
	 * Returns an empty SnsPictureViewData when the topic or current user is null. Otherwise
	 * data[0] is the comment count and data[1] the like count, both including drafts. The view is
	 * marked as favored by me if any like comes from the current user.
	 */
	public static SnsPictureViewData buildPictureViewData(SnsTopicModel topic) {
		SnsPictureViewData pictureViewData = new SnsPictureViewData();
		int[] data = new int[2];
		Boolean isFavoared = false;
		if (topic == null)
			return pictureViewData;
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null)
			return pictureViewData;

		List<SnsCommentModel> comments = getCommentsAndDrafts(topic);
		int likeCount = 0;
		int commentCount = 0;
		if (comments != null) {
			for (SnsCommentModel comment : comments) {
				if (comment == null)
					continue;
				if (comment.getCommenttype() == 1)
					commentCount++;
				else if (comment.getCommenttype() == 0) {
					likeCount++;
					if (comment.getSenderuid() == currentUser.getUserId())
						isFavoared = true;
				}
			}
		}
		data[0] = commentCount;
		data[1] = likeCount;
		pictureViewData.setData(data);
		pictureViewData.setMeFavored(isFavoared);
		return pictureViewData;
	}

	/**
	 * 取消赞
	 * @param topic	待取消赞微语.
	 */
	public static void cancelFavor(SnsTopicModel topic) {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null || topic == null)
			return;

		long commentId = 0;
		long commentRowId = -1;

        List<SnsCommentModel> commentList = getCommentsAndDrafts(topic);
		for (SnsCommentModel comment : commentList) {
			if (comment.getCommenttype() == 0
                    && comment.senderuid == currentUser.getUserId()) {
				commentId = comment.getCommentid();
				commentRowId = comment.getRowid();
				break;
			}
		}

		ServiceRegistry.getSnsDraftService().updateDraftTimestamp(
                topic.getTopicid(), commentId, commentRowId);
	}

    /**
     * The topic must not be null. Drafts are appended after the stored comments, so counts and
     * like lookups see unsent actions too. The list may be the one the DAO returned, with drafts
     * added to it.
     */
    public static List<SnsCommentModel> getCommentsAndDrafts(SnsTopicModel topic) {

		List<SnsCommentModel> comments = SnsHelper
				.getCommentsByTopic(topic.getTopicid());
		if (comments == null)
			comments = new ArrayList<SnsCommentModel>();
		
		List<SnsDraftModel> favorDrafts = SnsHelper
				.getDraftsByTopic(topic.getTopicid());
	
        if (favorDrafts != null) {
            for (SnsDraftModel drafts : favorDrafts) {
                if (drafts == null)
                    continue;
                comments.add(drafts);
            }
        }
        return comments;
    }
	
    /**
     * 检查当前微语是否是被自己赞过。
     * @return true : 已赞；false : 未赞.
     */
	public static boolean isFavoredByMe(SnsTopicModel topic) {
		if (topic == null)
			return false;
		
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null)
			return false;
		
		List<SnsDraftModel> drafts = SnsHelper.getDraftsByTopic(topic
				.getTopicid());
		if (drafts != null && drafts.size() > 0) {
			for (SnsDraftModel draft : drafts) {
				if (draft == null)
					continue;
				if (draft.getCommenttype() == 0
						&& draft.getSenderuid() == currentUser.getUserId()) {
					return true;
				}
			}
		}

		List<SnsCommentModel> comments = SnsHelper
				.getCommentsByTopic(topic.getTopicid());
		if (comments == null || comments.size() ==  0)
			return false;
		for (SnsCommentModel comment : comments) {
			if (comment == null)
				continue;
			if (comment.getCommenttype() == 0
					&& comment.getSenderuid() == currentUser.getUserId()) {
				return true;
			}
		}
		return false;
	}

	public static List<SnsTopicModel> getTopicsInRange(int type,
			long fromTopicId, long toTopicId) {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if (null != snsDao) {
			List<SnsTopicModel> tmpList = snsDao.getSnsTopicsRange(type, fromTopicId,
					toTopicId);

		return tmpList;
		} else {
			return null;
		}
	}

	/**
	 * Logs the cursor, then passes the type and last topic id to getSnsTopicsByType. Returns null
	 * without a DAO.
	 */
	public static List<SnsTopicModel> getTopicsBeyondId(int type, long currentLastTopicId) {
		AZusLog.e(TAG, "getTopicModelBeyondId  currentLastTopicId == "
				+ currentLastTopicId);
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if (null != snsDao) {
			List<SnsTopicModel> tmpList = snsDao.getSnsTopicsByType(type, currentLastTopicId);
		return tmpList;
		} else {
			return null;
		}
	}

	/**
	 * 非草稿，或草稿状态既不是3也不是1时返回true
	 */
	public static boolean isNotPendingDraft(SnsTopicModel item) {
		// Only SnsDraftModel instances have a draft status. A plain topic gives true, a draft with
		// status 1 or 3 gives false, and a draft with status 2 gives true.
		SnsDraftModel draft = (item instanceof SnsDraftModel) ? (SnsDraftModel) item : null;
		return (draft == null || (draft.getDrafstatus() != 3 
		       && draft.getDrafstatus() != 1));
	}
	
	/**
	 * content must not be null because trim is called on it. Whitespace-only text is ignored and
	 * nothing reaches the draft service.
	 */
	public static void sendComment(long topicId, String content, long repltToUid) {
		if (!TextUtils.isEmpty(content.trim())) {
			ServiceRegistry.getSnsDraftService().updateDraftText(
					topicId, content, repltToUid);
		}
	}
	
	public static void deleteTopic(long rowId) {
		// The same row id is passed as both arguments to loadDraftsByOwner.
		ServiceRegistry.getSnsDraftService().loadDraftsByOwner(rowId, rowId);
	}

	public static boolean hasPendingDrafts() {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
        if(null == snsDao){
            return false;
        }
		// True when getDraftsInRange(1, 3) returns at least one draft. The DAO check above makes a
		// missing DAO return false before that query runs.
		List<SnsDraftModel> tmpList = getDraftsInRange(1, 3);

		if (tmpList != null && tmpList.size() > 0)
			return true;
		else
			return false;
	}

	public static void openMsgActivity(Context context){
		Intent intent = new Intent(context, SnsMsgActivity.class);
		context.startActivity(intent);
	}

	public static void openMomentDetail(Context context, long topicId, long replyToUid){
		Intent intent = new Intent(context, MomentDetailActivity.class);
		// The topic id is sent under the extra_rowid key, so the detail screen must read it from
		// there.
		intent.putExtra("extra_rowid", topicId);
		intent.putExtra("extra_replyto_uid", replyToUid);
		context.startActivity(intent);
	}

	/*=================PAGE SIZE=======================*/
	public static int getPageSize() {
		// Falls back to 20 until setPageSize has stored a server value.
		return CocoApplication.getPreferences().getInt(PrefKeys.SNS_PAGE_SIZE, 20);
	}

	public static void setPageSize(int size) {
		CocoApplication.getPreferences().putInt(PrefKeys.SNS_PAGE_SIZE, size);
		AZusLog.e(TAG, "pageSize=== " + size);
	}

	//删除全部，包括了草稿(其实也算草稿)，评论，
	public static void loadTopicsPage(int type, Callback2 callback) {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if (null != snsDao) {
			snsDao.clearSnsByType(type, callback);
		}else{
            if(null != callback){
                callback.onComplete();
            }
			return;
        }
	}

	public static boolean hasSrvNotifyEvtid(long evtid){
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
        if(null == snsDao){
            return false;
        }
		// An event id counts as seen exactly when the DAO holds a record for it. Returns false
		// when there is no DAO.
		SnsSrvNtfEvtidModel notifyEvt = snsDao.getSnsNotifyEvent(evtid);

		return notifyEvt != null;
	}

    /**
     * evtids must not be null. Each id is wrapped in its own model and all are saved in one DAO
     * call.
     */
    public static void saveSrvNotifyEvtids(List<Long> evtids){

        SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
        if(null == snsDao){
            return;
        }

        List<SnsSrvNtfEvtidModel> evtModels = new ArrayList<SnsSrvNtfEvtidModel>();
        for(Long id: evtids){
            evtModels.add(new SnsSrvNtfEvtidModel(id));
        }
        snsDao.saveSnsNotifyEvents(evtModels);
    }

    /**
     * Three separate DAO calls keyed by topic id, with no callback: drafts, then messages, then
     * comments.
     */
    public static void deleteTopicRelatedData(long topicid) {
    	SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
        if(null == snsDao){
            return;
        }
    	//删除所有与删除微语相关的草稿，评论，消息.
    	snsDao.deleteSnsDraft(topicid);
    	snsDao.deleteSnsMsg(topicid);
    	snsDao.deleteSnsComment(topicid);
	}

	/**
	 * Topic ids of 0 or less are ignored. Each save gets a new row id and the current wall-clock
	 * time as its save time.
	 */
	public static void saveDraftMessage(long topicId, long replyto, String content, int datatype){
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
        if(null == snsDao){
            return;
        }

		if(topicId <= 0){return;}
		SnsDraftMsgModel msgModel = new SnsDraftMsgModel();
		msgModel.setRowid(SessionManager.getInstance().nextRowId());
		msgModel.setTopicid(topicId);
		msgModel.setReplyto(replyto);
		msgModel.setContent(content);
		msgModel.setDatatype(datatype);
		msgModel.setSavetime(System.currentTimeMillis());
		snsDao.saveSnsDraftMsg(msgModel);
	}

	public static SnsDraftMsgModel getDraftMessage(long topicId, long replyto){
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
        if(null == snsDao){
            return null;
        }
		// Returns null for a topic id of 0 or less, the same guard used when saving.
		if(topicId <= 0) {return null;}
		SnsDraftMsgModel draftMsgModel = snsDao.getSnsDraftMsg(topicId, replyto);

		return draftMsgModel;
	}

	public static void deleteDraftMessage(long topicId, long replyto){
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
        if(null == snsDao){
            return;
        }
		if(topicId <= 0){return;}
		snsDao.deleteSnsDraftMsg(topicId, replyto);
	}

	public static void clearTopicsTable(){
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
        if(null == snsDao){
            return;
        }

		snsDao.clearSnsTopicTable();
	}

	public static void clearCommentsTable(){
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
        if(null == snsDao){
            return;
        }
		snsDao.clearSnsAll();
	}
	
	/**
	 * Loads one page after currentLastMsgId and attaches topics from the cache, loading the
	 * missing ones. A comment message is kept only when its comment is stored. Other messages are
	 * kept even when their topic is not found. A non-null cachedTopics map is filled in place; a
	 * null one is replaced by a local map that the caller never sees.
	 */
	public static List<SnsMsgModel> loadMessagesPage(Map<Long, SnsTopicModel> cachedTopics,
                                                     long currentLastMsgId, int type) {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if (null == snsDao) {
			return null;
		}
		List<SnsMsgModel> pagedMsgs = snsDao.getSnsMsgs(currentLastMsgId, type);
		List<SnsMsgModel> filteredMsgs = new ArrayList<SnsMsgModel>();
		if (pagedMsgs != null && !pagedMsgs.isEmpty()) {

			Set<Long> topicIds = collectTopicIds(pagedMsgs);
			cachedTopics = fillTopicMap(cachedTopics, topicIds);

			for (SnsMsgModel msg : pagedMsgs) {
				SnsTopicModel topic = cachedTopics.get(msg.getTopicid());
				if (topic != null) {
					msg.setTopic(topic);
				}

				if (msg.isCommentMsg()) {
					SnsCommentModel comment = SnsHelper
							.getCommentByCommentId(msg.getCommentid());
					if (comment != null) {
						msg.setComment(comment);
						filteredMsgs.add(msg);
					}
				} else {
					filteredMsgs.add(msg);
				}
			}
		}
		return filteredMsgs;
	}

	/**
	 * 
	 * @param topicIds
	 *            微语id列表. 注意：可能包含已经存在的ids，因为这个函数名为填充，而非获取。
	 */
	private static Map<Long, SnsTopicModel> fillTopicMap(
			Map<Long, SnsTopicModel> cachedTopics, Set<Long> topicIds) {
		// A null cache is replaced by a new map, and that map is returned.
		if (cachedTopics == null) {
			cachedTopics = new HashMap<Long, SnsTopicModel>();
		}

		if (topicIds == null) {
			return cachedTopics;
		}

		// Removes already cached ids from the passed set, so only missing topics are queried.
		// Topics the store does not have simply stay out of the map.
		topicIds.removeAll(cachedTopics.keySet());
		if (!topicIds.isEmpty()) {
			List<SnsTopicModel> topics = getTopicsByIds(topicIds);
			if (topics != null) {
				for (SnsTopicModel topic : topics) {
					cachedTopics.put(topic.getTopicid(), topic);
				}
			}
		}
		return cachedTopics;
	}

	/**
	 * Returns null for an empty page. The set collapses messages that share a topic into one id.
	 */
	private static Set<Long> collectTopicIds(List<SnsMsgModel> pagedMsgs) {
		if (pagedMsgs == null || pagedMsgs.isEmpty()) {
			return null;
		}
		Set<Long> topicIds = new HashSet<Long>();
		for (SnsMsgModel msg : pagedMsgs) {
			topicIds.add(msg.getTopicid());
		}
		return topicIds;
	}

	/**
	 * 收集消息的evtid并交给数据库处理。
	 */
	public static void syncMessageEvtIds(Set<SnsMsgModel> msgs, Callback2 callback) {
		SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
		if (null == snsDao) {
			return;
		}
		Set<Long> evtids = new HashSet<Long>();
		for (SnsMsgModel msg : msgs) {
			evtids.add(msg.getEvtid());
		}
		snsDao.deleteSnsTopicsWithFlag(evtids, callback, true);
	}
}
