/*
 * Builds SNS draft records for posts, image posts, likes, comments and comment deletions, and
 * saves them asynchronously through SnsDao. Once a save completes, dispatchDraft sends the draft
 * by its draft type to a SnsManager call with a SnsDraftSendCallback. initDraft stamps each new
 * draft with a row id, times and the sender. publishDraft copies image files and may compress them
 * on a named background thread before saving. Sending an image post uploads the first local image
 * found and posts the topic only when no local image path remains. loadDrafts sets every stored
 * draft to status 3, and clearDrafts resends status-3 drafts whose type is not 1.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.obrilia.android.image.ImageUtil;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileStore;
import com.obrilia.android.util.FileUtil;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.helper.SnsHelper;
import com.braranor.sollezo.activity.map.UserLocation;
import com.braranor.sollezo.activity.social.friendcircle.SnsDraftBroadcaster;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.SnsDraftService;
import com.braranor.sollezo.bizlogicservice.http.SnsImageUploader;
import com.braranor.sollezo.bizlogicservice.impl.socket.SnsDraftSendCallback;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoBroadcaster;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.SnsDao;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.sns.SnsCommentModel;
import com.braranor.sollezo.dao.model.sns.SnsDraftModel;
import com.braranor.sollezo.dao.model.sns.blobdata.GeoBlob;
import com.braranor.sollezo.dao.model.sns.blobdata.ImageBlob;
import com.braranor.sollezo.dao.model.sns.blobdata.MultiImagesBlob;
import com.braranor.sollezo.uiwidget.exif.BitmapHelper;
import com.braranor.sollezo.utils.ImageThumbnails;
import com.braranor.sollezo.utils.PhotoPicker;
import com.braranor.sollezo.utils.ThreadUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SnsDraftManager implements SnsDraftService {

    public static final String TAG = "t";

    /**
     * With no current user the draft is left unstamped. Every public caller that saves a draft
     * also returns early when there is no user, so nothing is persisted.
     */
    private void initDraft(SnsDraftModel draft){
        final CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null)
            return;
        draft.setRowid(SessionManager.getInstance().nextRowId());
        // Example: a server time of 1000000 stamps msgtime and srvtime as 1005000. saveDraft later
        // overwrites srvtime with the plain server time.
        long time = SessionManager.getInstance().getServerTime() + 5 * 1000;
        draft.setMsgtime(time);
        draft.setSrvtime(time);
        draft.setSenderuid(currentUser.getUserId());
    }

    @Override
    public void publishDraft(final String content, final List<String> imagePaths, final UserLocation location) {
        // The user is checked on the calling thread, before the background thread starts.
        final CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null)
            return;
        ThreadUtil.startNamedThread(new Runnable() {
            @Override
            public void run() {
                SnsDraftModel draft = new SnsDraftModel(1);
                initDraft(draft);
                draft.setContent(content);
                MultiImagesBlob multiImagesBlob = new MultiImagesBlob();
                multiImagesBlob.desc = content;
                for(String path : imagePaths) {
                    ImageBlob m = new ImageBlob();
                    // Each picked file is copied to a new FileStore path. Later compression then
                    // deletes only the copy, never the user's original file.
                    String newFilePath = FileStore.genNewFilePath();
                    try {
                        FileUtil.copyFile(new File(path), new File(newFilePath));
                        m.imgUrl = newFilePath;
                        m.prevUrl = newFilePath;
                    } catch (IOException e) {
                        AZusLog.e(TAG, "copy original pic error");
                        SnsDraftBroadcaster.sendPublishEnded(false);
                        return;
                    }
                    // Each image gets its own upload row id, which sendImagePost later passes to
                    // the uploader.
                    m.imageUploadRowId = SessionManager.getInstance().nextRowId();
                    multiImagesBlob.addImageBlob(m);
                    // The total image count is passed so that a lone image gets a thumbnail sized
                    // from its bounds, while several images get square thumbnails.
                    resizeBlobImage(m, imagePaths.size());
                }

                if (location != null) {
                    GeoBlob geoBlob = new GeoBlob();
                    geoBlob.lat = location.getLatitude();
                    geoBlob.lngt = location.getLongitude();
                    // The city is set only when the location's remark is non-empty.
                    if (!TextUtils.isEmpty(location.remark)) {
                        geoBlob.city = location.remark;
                    }
                    geoBlob.poiname = location.getName();
                    multiImagesBlob.setGeo(geoBlob);
                }

                // The blob is encoded with value 23, and sendImagePost only proceeds when
                // getDatatype() is 23.
                draft.encodeBlob(23, multiImagesBlob);
                deleteDraftModel(draft);
                // Success is broadcast as soon as deleteDraftModel returns, before the
                // asynchronous save completes.
                SnsDraftBroadcaster.sendPublishEnded(true);
            }
        }, "postsnstopic");

    }

    @Override
    public void loadDraftsByOwner(long topicId, long draftId) {
        SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
        if (snsDao == null)
            return;

        // If a draft with this id exists, it is saved again and removed from the row listener
        // manager, and its deletion is broadcast. Nothing is sent to the server on this path.
        SnsDraftModel getDraft = snsDao.getSnsDraft(draftId);
        if (getDraft != null) { //there are new topics
            snsDao.saveSnsDraft(getDraft);
            ServiceRegistry.getRowListenerManager().removeListener(getDraft);
            DaoBroadcaster.deleteSnsDraft(getDraft);
        } else {
            SnsDraftModel draft = new SnsDraftModel(2);
            initDraft(draft);
            draft.setTopicid(topicId);
            // The new draft is saved and dispatched by its type. The topic and comment fetches
            // that follow start right away and do not wait for that save.
            deleteDraftModel(draft);
            Set<Long> topicIdSet = new HashSet<Long>();
            topicIdSet.add(draft.getTopicid());
            SnsHelper.fetchTopicsByIds(topicIdSet, null);
            SnsHelper.fetchCommentsByIdSet(topicIdSet, null);
            SnsHelper.fetchCommentsByIds(topicIdSet, null, true);
            DaoBroadcaster.deleteSnsDraft(draft);
        }
    }

    @Override
    public void updateDraftText(final long topicId, final String content, final long replyto) {
        AZusLog.d(TAG , " topicid == " + topicId + "  content == " + content + " replyto == " + replyto);
        SnsDraftModel draft = new SnsDraftModel(4);
        initDraft(draft);
        draft.setContent(content);
        draft.setDatatype(2);
        draft.setContent(content);
        draft.setCommenttype(1);
        draft.setTopicid(topicId);
        // Only a positive replyto is stored. -1, 0 and other negative values leave the draft's
        // default.
        if (replyto != -1 && replyto > 0) {
            draft.setReplyto(replyto);
        }
        deleteDraftModel(draft);
    }

    @Override
    public void updateDraftTimestamp(long topicId, long commentId, long draftId) {
        SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
        if (snsDao == null)
            return;
        // Same lookup as loadDraftsByOwner: an existing draft is resaved, unregistered and
        // broadcast as deleted.
        SnsDraftModel getDraft = snsDao.getSnsDraft(draftId);
        if (getDraft != null) { //there are new topics
            snsDao.saveSnsDraft(getDraft);
            ServiceRegistry.getRowListenerManager().removeListener(getDraft);
            DaoBroadcaster.deleteSnsDraft(getDraft);
        } else {
            SnsDraftModel draft = new SnsDraftModel(5);
            initDraft(draft);
            draft.setTopicid(topicId);
            draft.setCommentid(commentId);
            deleteDraftModel(draft);
            SnsCommentModel comment = snsDao.getSnsCommentById(commentId);
            // The local range is cleared and the deletion broadcast only when the comment exists
            // locally with commenttype 0. Otherwise the draft is dispatched with no broadcast.
            if (comment != null && comment.getCommenttype() == 0) {
                snsDao.clearSnsRange(comment.getTopicid(),comment.getSenderuid(), null);
                DaoBroadcaster.deleteSnsDraft(draft);
            }
        }
    }

    @Override
    public void deleteDraft(long topicId) {
        // The draft is saved and sent by its draft type, and its comment type is forced to 0.
        SnsDraftModel draft = new SnsDraftModel(3);
        initDraft(draft);
        draft.setTopicid(topicId);
        draft.setCommenttype(0);
        deleteDraftModel(draft);
    }

    @Override
    public void saveDraft(final SnsDraftModel draft) {
        if (draft == null) return;
        final CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null)
            return;
        final SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
        if (snsDao == null)
            return;
        // Unlike deleteDraftModel, this path never skips a duplicate and never broadcasts an added
        // draft. Instead it broadcasts a refresh after the save and then dispatches.
        draft.setStartSendTime(System.currentTimeMillis());
        draft.setSrvtime(SessionManager.getInstance().getServerTime());
        draft.setDrafstatus(1);
        snsDao.saveSnsDraftAsync(draft, new SnsDao.Callback2() { //sync to database

            @Override
            public void onComplete() {
                SnsDraftBroadcaster.sendRefresh(draft);
                dispatchDraft(draft);
            }
        });

    }

    @Override
    public void updateDraft(SnsDraftModel draft) {
        if (draft == null) return;
        final CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null)
            return;
        // The draft is sent straight away without saving it again. RetryManager calls this path
        // when an SnsDraftModel's deadline passes.
        dispatchDraft(draft);
    }

    @Override
    public void deleteDraftModel(final SnsDraftModel draft) {
        if (draft == null) return;
        final CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null)
            return;
        final SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
        if (snsDao == null)
            return;
        draft.setStartSendTime(System.currentTimeMillis());
        // added is computed before the status is forced to 1. A draft already at status 1 is
        // re-sent without an added broadcast.
        final boolean added = 1 != draft.getDrafstatus();
        draft.setDrafstatus(1);
        // For commenttype 0 with draft type 4, an existing draft with the same topic, sender and
        // type stops the call. It is logged, and nothing is saved or sent.
        if (draft.getCommenttype() == 0 && draft.getDraftype() == 4) {
            SnsDraftModel exist = snsDao.getSnsDraftByKey(draft.getTopicid(), draft.getSenderuid(), draft.getDraftype());
            if (exist != null) {
                AZusLog.e(TAG, "本地存在草稿like-----》");
                return;
            }
        }
        snsDao.saveSnsDraftAsync(draft, new SnsDao.Callback2() { //sync to database

            @Override
            public void onComplete() {
                // The broadcast and dispatch run only after the database save completes, so the
                // draft is stored before any send starts.
                if (added) {
                    SnsDraftBroadcaster.sendDraftAdded(draft);
                }
                dispatchDraft(draft);
            }
        });

    }

    private void dispatchDraft(SnsDraftModel draft) {
        // Draft types outside 1 to 5 are saved but never sent.
        switch (draft.getDraftype()) {
            case 1:
                sendImagePost(draft);
                break;
            case 2:
                sendPost(draft);
                break;
            case 3:
                sendLike(draft);
                break;
            case 4:
                sendComment(draft);
                break;
            case 5:
                deleteComment(draft);
                break;
        }
    }

    private void sendImagePost(final SnsDraftModel draft) {
        if (23 == draft.getDatatype()) {
            List<ImageBlob> imageBlobs = ((MultiImagesBlob)draft.getBlob()).getBlobs();
            String uploadFilePath = null;
            if (imageBlobs != null && imageBlobs.size() > 0) {
                for (ImageBlob imageBlob : imageBlobs) {
                    final String imgUrl = imageBlob.imgUrl;
                    // Only local paths are handled here. An empty URL or one starting with "http"
                    // counts as already uploaded, and the loop moves on.
                    if (!(TextUtils.isEmpty(imgUrl) || imgUrl.startsWith("http"))) {
                        if (imageBlob.isOrgUrl) {
                            // Original images are compressed to a new file with the arguments
                            // 1280, 1920 and 40. The original is then deleted, and the width,
                            // height and size are re-read from the compressed file.
                            File compressingFile = PhotoPicker.compressImageFile(imgUrl,
                                    1280, 1920, 40);

                            if (compressingFile != null) {
                                // delete the original file
                                FileUtil.deleteFile(imgUrl);

                                // assign the new compressed file path to
                                // image_url
                                uploadFilePath = compressingFile.getAbsolutePath();

                                imageBlob.imgUrl = uploadFilePath;
                                imageBlob.isOrgUrl = false;
                                ImageUtil.CGSize imageSize = ImageUtil.getImageSize(uploadFilePath);
                                imageBlob.imgWidth = imageSize.getWidth();
                                imageBlob.imgHeight = imageSize.getHeight();
                                imageBlob.imgSize = FileUtil.getFileSize(uploadFilePath);

                                if (imageBlobs.size() == 1) {
                                    // With inJustDecodeBounds set, decodeFile only fills outWidth
                                    // and outHeight without loading pixels. calcThumbSize then
                                    // works from the image's real dimensions.
                                    BitmapFactory.Options op = new BitmapFactory.Options();
                                    op.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(uploadFilePath, op);
                                    int[] thumbSize = ImageThumbnails.calcThumbSize(op.outWidth, op.outHeight);
                                    imageBlob.preWidth = thumbSize[0];
                                    imageBlob.preHeight = thumbSize[1];
                                } else {
                                    imageBlob.preWidth = ImageThumbnails.getMaxThumbSizePx();
                                    imageBlob.preHeight = imageBlob.preWidth;
                                }
                                imageBlob.prevUrl = ImageThumbnails.saveThumbnail(imageBlob);
                                // If the thumbnail cannot be saved, the upload file itself is the
                                // preview, and canMigratePreUrl is false.
                                if (TextUtils.isEmpty(imageBlob.prevUrl)) {
                                    imageBlob.prevUrl = uploadFilePath;
                                    imageBlob.canMigratePreUrl = false;
                                } else {
                                    imageBlob.canMigratePreUrl = true;
                                }
                                final SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
                                if (snsDao == null)
                                    return;
                                // The rewritten blob is saved before uploading, so the compressed
                                // path and sizes survive a restart. A missing DAO stops the method
                                // before the upload.
                                snsDao.saveSnsDraftAsync(draft, new SnsDao.Callback2() { //sync to database

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                            }
                        } else {
                            uploadFilePath = imageBlob.imgUrl;
                        }

                        // Only one local image is uploaded per call, and the method returns right
                        // after. postTopic is reached only when the loop finds no local image.
                        SnsImageUploader uploader = new SnsImageUploader(draft, imageBlob);
                        uploader.uploadFile("snsimg", uploadFilePath, "snsimg.jpg",
                                null , imageBlob.imageUploadRowId);
                        return;
                    }
                }
            }

            try {
                // Send failures are printed and swallowed, and the stored draft stays as it is.
                SnsManager.postTopic(draft, new SnsDraftSendCallback(draft));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Only images with an EXIF rotation are compressed before sending
    private void resizeBlobImage(ImageBlob imageBlob, int size) {
        // The rotation is read only for existing local files. A missing file, a remote URL or a
        // zero rotation leaves the blob untouched.
        final String imgUrl = imageBlob.imgUrl;
        if (!(TextUtils.isEmpty(imgUrl) || imgUrl.startsWith("http"))) {
            File file = new File(imgUrl);
            if (file.exists()) {
                int rotate = BitmapHelper.getExifRotation(file);
                if (rotate == 0) {
                    return;
                }
                // A rotated image is compressed only when it is still the original, so a blob
                // already compressed is not compressed twice.
                if (imageBlob.isOrgUrl) {
                    File compressingFile = PhotoPicker.compressImageFile(imgUrl,
                            1280, 1920, 40);

                    if (compressingFile != null) {
                        // delete the original file
                        FileUtil.deleteFile(imgUrl);

                        // assign the new compressed file path to
                        // image_url
                        String uploadFilePath = compressingFile.getAbsolutePath();

                        imageBlob.imgUrl = uploadFilePath;
                        imageBlob.isOrgUrl = false;
                        ImageUtil.CGSize imageSize = ImageUtil.getImageSize(uploadFilePath);
                        imageBlob.imgWidth = imageSize.getWidth();
                        imageBlob.imgHeight = imageSize.getHeight();
                        imageBlob.imgSize = FileUtil.getFileSize(uploadFilePath);

                        // size is the total count from publishDraft. A count of 1 sizes the
                        // thumbnail from the compressed image's bounds, and any other count uses
                        // the maximum thumbnail size for both sides.
                        if (size == 1) {
                            BitmapFactory.Options op = new BitmapFactory.Options();
                            op.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(uploadFilePath, op);
                            int[] thumbSize = ImageThumbnails.calcThumbSize(op.outWidth, op.outHeight);
                            imageBlob.preWidth = thumbSize[0];
                            imageBlob.preHeight = thumbSize[1];
                        } else {
                            imageBlob.preWidth = ImageThumbnails.getMaxThumbSizePx();
                            imageBlob.preHeight = imageBlob.preWidth;
                        }
                        imageBlob.prevUrl = ImageThumbnails.saveThumbnail(imageBlob);

                        // As in sendImagePost, a failed thumbnail save falls back to the
                        // compressed file as the preview.
                        if (TextUtils.isEmpty(imageBlob.prevUrl)) {
                            imageBlob.prevUrl = uploadFilePath;
                            imageBlob.canMigratePreUrl = false;
                        } else {
                            imageBlob.canMigratePreUrl = true;
                        }

                    }
                }
            }
        }
    }

    private void sendPost(SnsDraftModel draft) {
        try {
            // Drafts of type 2 are routed here and go to SnsManager.delTopic.
            SnsManager.delTopic(draft, new SnsDraftSendCallback(draft));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendLike(SnsDraftModel draft) {
        try {
            SnsManager.likeTopic(draft, new SnsDraftSendCallback(draft));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendComment(SnsDraftModel draft) {
        int dataType = draft.getDatatype();
        // Only datatype 2 is sent. Comment drafts with any other datatype are dispatched but do
        // nothing.
        if (dataType == 2) {
            try {
                SnsManager.postTopicComment(draft, new SnsDraftSendCallback(draft));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void deleteComment(SnsDraftModel draft) {
        try {
            SnsManager.delTopicComment(draft, new SnsDraftSendCallback(draft));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearDrafts() {
        // Runs on a named background thread, so the DAO reads do not block the caller.
        ThreadUtil.startNamedThread(new Runnable() {
            @Override
            public void run() {
                SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
                if (snsDao == null)
                    return;
                List<SnsDraftModel> drafs = snsDao.getAllSnsDrafts();
                if (drafs == null || drafs.isEmpty()) {
                    return;
                }
                for (SnsDraftModel draft : drafs) {
                    // Only status-3 drafts are resent, and type-1 image posts are skipped.
                    // saveDraft sets each one back to status 1, saves it and dispatches it.
                    if (3 == draft.getDrafstatus()) {
                        if(draft.getDraftype() != 1)
                            saveDraft(draft);
                    }
                }
            }
        }, "checkAndResendAllDraft");
    }

    @Override
    public void loadDrafts() {
        ThreadUtil.startNamedThread(new Runnable() {
            @Override
            public void run() {
                SnsDao snsDao = DaoManager.getInstance().getSnsDraftDao();
                if (snsDao == null)
                    return;
                List<SnsDraftModel> drafs = snsDao.getAllSnsDrafts();
                if (drafs == null || drafs.isEmpty()) {
                    return;
                }
                for (SnsDraftModel draft : drafs) {
                    // Every stored draft, whatever its current status, is set to status 3 and
                    // saved with no callback. This makes each one eligible for clearDrafts.
                    draft.setDrafstatus(3);
                    snsDao.saveSnsDraftAsync(draft,null);
                }
            }
        }, "checkResetErrorStatusDraft");
    }
}
