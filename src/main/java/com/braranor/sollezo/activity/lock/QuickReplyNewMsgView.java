/*
 * Builds the card shown in the floating new-message window and fills it from one chat message. The
 * layout is inflated once in the constructor, and each bind call rewrites the avatar, title and
 * preview text on the same views, so the card can be reused for later messages. Messages whose
 * getSmsOrCocoType is 2000 go to bindPlatform and all others to bindUser. bindUser resolves the
 * sender, group or platform by session type and then hands a display name to bindMessageText. The
 * close button hides the FloatingMessageWindow singleton.
 */
package com.braranor.sollezo.activity.lock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.helper.ContactAvatar;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.helper.PlatformInfoHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.lock.notify.FloatingMessageWindow;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.dao.model.PlatformInfoModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.chatmessage.AudioChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class QuickReplyNewMsgView {
    private RoundedImageView avatarView;
    private ImageView closeButton;
    private TextView nameView;
    private TextView contentView;
    private ImageView voiceIcon;
	private Context context;
    private Bitmap avatarBitmap;
    /**
     * Parsed from the message in bindUser, so it is only set for messages that take that path.
     */
    private long sessionId;
	private ChatMessageModel message;
	private View rootView;

	public QuickReplyNewMsgView(Context context){
		this.context = context;
		initViews();
	}
	
	private void initViews() {
		rootView = LayoutInflater.from(context).inflate(R.layout.quickreply_newmsg, null);

		avatarView = (RoundedImageView) rootView.findViewById(R.id.useravatar_iv);
		closeButton = (ImageView) rootView.findViewById(R.id.close_iv);
		nameView = (TextView) rootView.findViewById(R.id.username_tv);
		contentView = (TextView) rootView.findViewById(R.id.msginfo_tv);
		voiceIcon = (ImageView) rootView.findViewById(R.id.voice_icon);


		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FloatingMessageWindow.getInstance().hide();
			}
		});		
	}	
		
	public View getView(){
		return rootView;
	}
	
	public void bind(ChatMessageModel message){
		this.message = message;
		if(avatarBitmap!=null && !avatarBitmap.isRecycled()){
			avatarBitmap.recycle();
		}
		if(message.getSmsOrCocoType()==2000){
			bindPlatform();
		}else{
			bindUser();
		}
	}
	
	
	private void bindUser(){

		// Long.parseLong throws NumberFormatException when the session id is not a decimal number,
		// so this path needs a numeric id.
		sessionId = Long.parseLong(message.getSessionid());

		int sessionType = message.getSessionType();
		UserModel userModel = null;
		GroupModel groupModel = null;
		PlatformInfoModel platformInfoModel = null;
		// Session type 1 resolves both the sender and the group; when a lookup misses, a
		// placeholder model carrying only the id is used, so later calls still have an object.
		if (sessionType == 1){
		userModel = UserManager2.getUserById(message.getFromuid());
		if (userModel == null) {
			userModel = new UserModel();
			userModel.setUserId(message.getFromuid());
			}
		groupModel = GroupHelper.getGroup(sessionId);
			if(groupModel==null)
			{
				groupModel = new GroupModel();
				groupModel.setId(sessionId);
			}
		} else if (message.getSessionType() == 0) {
			// In session type 0 the session id itself is the user id, and the sender id is not
			// read.
			userModel = UserManager2.getUserById(sessionId);
			if (userModel == null) {
				userModel = new UserModel();
				userModel.setUserId(sessionId);
			}
		} else if (message.getSessionType() == 3){
				userModel = UserManager2.getUserById(message.getFromuid());
				if (userModel == null) {
					userModel = new UserModel();
					userModel.setUserId(message.getFromuid());
				}
				// Type 3 mirrors type 1 but uses the nearby-group store; the GroupNearByModel is
				// held in the GroupModel variable, so later code treats both group kinds alike.
				groupModel = GroupNearbyHelper.getGroupNearby(sessionId);
					if(groupModel==null)
					{
						groupModel = new GroupNearByModel();
						groupModel.setId(sessionId);
					}
		}else if(message.getSessionType() == 4){
            platformInfoModel = PlatformInfoHelper.getPlatformInfo(sessionId);
            if (platformInfoModel == null) {
                platformInfoModel = new PlatformInfoModel();
                platformInfoModel.setPid(sessionId);
            }
        }
		// Type 4 takes its name and avatar from the platform model; every other type uses the user
		// model and the default user avatar.
		if(message.getSessionType() == 4)
        {
            Drawable defaultAvatar = context.getResources().getDrawable(R.drawable.cocopublic_default_avatar);
            avatarView.loadImage(platformInfoModel.getAvatarPrevUrl(), defaultAvatar);
            EmojiSpannableFactory.setEmojiText(nameView, platformInfoModel.getName());
            bindMessageText(platformInfoModel.getName());
        }
        else{
            Drawable defaultAvatar = context.getResources().getDrawable(R.drawable.default_avatar);
            avatarView.loadImage(userModel.getAvatarPrevUrl(), defaultAvatar);
            // For types 1 and 3 the title shows the group, while the preview text below still gets
            // the sender's name.
            if (groupModel != null) {// 显示群组名称
                EmojiSpannableFactory.setEmojiText(nameView, groupModel.getDisplayName());
            } else {
                EmojiSpannableFactory.setEmojiText(nameView, userModel.getDisplayName());
            }
            bindMessageText(userModel.getDisplayName());
        }
	}
	
	private void bindMessageText(String username) {
        // The voice icon is hidden first so a reused card does not keep it from an earlier audio
        // message; only case 2 shows it again.
        voiceIcon.setVisibility(View.GONE);
        switch (message.getMsgtype()) {
			case 1000: {
                setContentText(message.getContent());
            }
            break;
			case 2: {
                // Case 2 casts the message to AudioChatMessage and shows its play time with an s
                // suffix; a message of any other class here would throw ClassCastException.
                setContentText(AppUtils.formatPlayTime(((AudioChatMessage)message).getPlayTime()) + "s");
                voiceIcon.setVisibility(View.VISIBLE);
            }
            break;
            case 0: {
                // Null content is replaced by an empty string before truncation with a limit of
                // 100.
                setContentText(AppUtils.truncate(message.getContent() == null ? "" : message.getContent(), 100));
            }
            break;
            case 1:
            case 4: {
                // These cases insert the passed name into a format string resource; cases 1 and 4
                // share the same image string.
                setContentText(context.getResources().getString(R.string.IMAGE, username));
            }
            break;
            case 13: {
                setContentText(context.getResources().getString(R.string.send_notification_secretphoto, username));
            }
            break;
            case 10: {
                setContentText(context.getResources().getString(R.string.send_notification_namecard, username));
            }
            break;
            case 7: {
                setContentText(context.getResources().getString(R.string.send_notification_location, username));
            }
            break;
            case 6: {
                setContentText(context.getResources().getString(R.string.coco_notification_gif, username));
            }
            break;
            case 11: {
                setContentText(context.getResources().getString(R.string.send_notification_sticker, username));
            }
            break;
            case 3: {
                setContentText(context.getResources().getString(R.string.send_notification_video, username));
            }
            break;
            case 12: {
                setContentText(context.getResources().getString(R.string.share_sticker_set, username));
            }
            break;
            case 5: {
                setContentText(context.getResources().getString(R.string.send_notification_webclip, username));
            }
            break;
            default: {
                // Unknown types fall back to a generic string that takes no name.
                setContentText(context.getResources().getString(R.string.message_not_preview_title));
            }
            break;
        }
		
		
	}

	private void setContentText(String string) {
		EmojiSpannableFactory.setEmojiText(contentView,string);
	}

    private void bindPlatform() {
        // Uses the session id string directly and sets the content with plain setText, which skips
        // EmojiSpannableFactory and the type-based preview that bindUser applies.
        ContactAvatar.loadAvatar(avatarView, message.getSessionid());
        voiceIcon.setVisibility(View.GONE);
        ContactAvatar.showContactName(nameView, message.getSessionid());
        contentView.setText(message.getContent());
    }

    public ChatMessageModel getMessage() {
		// Returns the last bound message, or null before the first bind.
		return message;
	}

}
