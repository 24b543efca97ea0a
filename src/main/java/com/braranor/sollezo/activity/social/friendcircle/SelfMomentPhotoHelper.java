/*
 * Lets the user take or pick a photo and, on one branch, uploads it as the user's moments cover.
 * showPhotoDialog builds an action sheet whose buttons set useCamera and start a PhotoPicker
 * action, and onActivityResult passes activity results to the picker. When useCamera is false,
 * setPicture uploads the file, and uploadCallback stores the source path and URL and passes the
 * URL to SnsManager.modifyUserCover. useCamera is shared state read by needCropImage and
 * setPicture, so a sheet button must set it before those methods run.
 */
package com.braranor.sollezo.activity.social.friendcircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.bizlogicservice.http.AvatarUploader;
import com.braranor.sollezo.bizlogicservice.impl.SnsManager;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.ActionSheet;
import com.braranor.sollezo.utils.PictureMessageHandler;
import com.braranor.sollezo.utils.PhotoPicker;

import java.io.File;

public class SelfMomentPhotoHelper extends BaseTitleActivity implements PictureMessageHandler{

    /**
     * The log tag comes from SelfMomentActivity's simple name, so log lines from here carry that
     * activity's tag.
     */
    protected static final String TAG = SelfMomentActivity.class.getSimpleName() ;
    /**
     * Indexed by the zero-based month from Date.getMonth: 0 gives "Jan", 11 gives "Dec".
     * SelfMomentItem reads it through SelfMomentActivity.MONTH_NAMES for its date column.
     */
    public static final String[] MONTH_NAMES = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun",
        "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    protected ActionSheet actionDialog;

    PhotoPicker photoUtil;

    String sourceFilePath;
    String uploadedUrl ;

    /**
     * Starts false and is set by either sheet button before its picker call; true makes
     * needCropImage return null and setPicture ignore the file.
     */
    boolean useCamera = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are this activity, which implements PictureMessageHandler; until this
        // runs photoUtil is null and onActivityResult forwards nothing.
        photoUtil = new PhotoPicker(this, this);

    }


    protected void showPhotoDialog(final boolean fromCamera){

        // Any earlier sheet is dismissed and dropped, so a new sheet is built on every call and
        // its listeners capture the current fromCamera.
        if(actionDialog != null) {
            actionDialog.dismiss();
            actionDialog=null;
        }

        if (actionDialog == null) {
            AZusLog.d(TAG, "create new iphone dialog!");
            actionDialog = new ActionSheet(this);

            actionDialog.addButton(1,
                    getString(R.string.take_photo),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            actionDialog.dismiss();

                            // With fromCamera true this button calls selectForSns and sets
                            // useCamera, so setPicture will not upload; with false it calls
                            // takePhoto and clears useCamera, so the upload path is open.
                            if (fromCamera) {
                                useCamera = true ;
                                photoUtil.selectForSns( SelfMomentPhotoHelper.this );
                            } else {
                                useCamera = false ;
                                photoUtil.takePhoto( SelfMomentPhotoHelper.this );
                            }
                        }

                    });
            actionDialog.addButton(2,
                    getString(R.string.choose_photo),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            actionDialog.dismiss();
                            // Same split as the first button: fromCamera true picks multiple
                            // images and blocks the upload, false picks one image with request
                            // code 8025 and allows it.
                            if (fromCamera) {
                                useCamera = true ;
                                photoUtil.pickMultiple () ;
                            } else {
                                useCamera = false ;
                                photoUtil.pickImage(8025);
                            }
                        }

                    });

            actionDialog.addCancelButton(3);

        }

        actionDialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the picker whatever their requestCode.
        if(photoUtil != null){
            photoUtil.handleActivityResult(requestCode, resultCode, data);
        }
    }

    AvatarUploader.UploadCallback uploadCallback = new AvatarUploader.UploadCallback() {

        @Override
        public void onSuccess(boolean isFinishCall, String sourceFilePath,
                              String imgUrl, String thumbUrl)
        {
            AZusLog.d(TAG, "processResult url = " + imgUrl);
            AZusLog.d(TAG, "processResult prevUrl = " + thumbUrl);
            AZusLog.d(TAG, "processResult sourceFilePath = " + sourceFilePath);

            // The fields are written through SelfMomentPhotoHelper.this because the parameter
            // sourceFilePath shadows the field of the same name.
            SelfMomentPhotoHelper.this.sourceFilePath = sourceFilePath;
            SelfMomentPhotoHelper.this.uploadedUrl = imgUrl;
            // A null imgUrl still overwrites uploadedUrl but skips the cover change.
            if(SelfMomentPhotoHelper.this.uploadedUrl != null) {
                SnsManager.getInstance().modifyUserCover(SelfMomentPhotoHelper.this.uploadedUrl);
            }
        }

        @Override
        public void onProgress(long transfered, long total) {

        }

        @Override
        public void onFailure(int errorcode)
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    showError(R.string.network_error) ;
                }
            });
        }
    };

    @Override
    public void setPicture(File f, ChatMessageModel msgModel) {

        // Only the fromCamera false branches of the sheet reach this upload; a null file is logged
        // and dropped before any dialog appears.
        if(!useCamera) {
            if (f == null) {
                AZusLog.e(TAG, "setPicture f==null");
                return;
            }

            // The loading dialog cannot be cancelled; the upload's result arrives later through
            // uploadCallback.
            showLoadingDialogCantCancel() ;
            AvatarUploader uploader = new AvatarUploader(3, f.getAbsolutePath(), uploadCallback);
            uploader.upload();
        }
    }

    @Override
    public Integer[] needCropImage(File f)
    {
        Integer[] size = null ;
        // A 640 by 640 crop is requested only on the upload path; with useCamera set the method
        // returns null.
        if(!useCamera)
        {
            size = new Integer[2] ;
            size[0] = 640 ;
            size[1] = 640 ;
        }
        return size;
    }

    @Override
    public ChatMessageModel getRelatedMessage() {
        return null;
    }

    @Override
    public void setOriginalPicture(String file, ChatMessageModel model)
    {
    }

    @Override
    public boolean saveToSDCard() {
        return false;
    }

}
