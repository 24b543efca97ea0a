package com.braranor.sollezo.dao;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.database.DatabaseManager;
import com.braranor.sollezo.activity.social.greet.GreetingRepository;
import com.braranor.sollezo.activity.social.greet.SocialGreetingDaoImpl;
import com.braranor.sollezo.bizlogicservice.contact.ContactSyncManager;
import com.braranor.sollezo.dao.cache.CachedBlockDao;
import com.braranor.sollezo.dao.cache.CachedChatMessageDao;
import com.braranor.sollezo.dao.cache.CachedPeoplesNearbyDao;
import com.braranor.sollezo.dao.cache.CachedPlatformInfoDao;
import com.braranor.sollezo.dao.cache.CachedSilentDao;
import com.braranor.sollezo.dao.cache.CachedWinksUserDao;
import com.braranor.sollezo.dao.cache.FriendCache;
import com.braranor.sollezo.dao.cache.GifCache;
import com.braranor.sollezo.dao.cache.GroupCache;
import com.braranor.sollezo.dao.cache.GroupMessageDao;
import com.braranor.sollezo.dao.cache.GroupNearByActionCache;
import com.braranor.sollezo.dao.cache.GroupNearByCache;
import com.braranor.sollezo.dao.cache.InviteFriendMemoryCache;
import com.braranor.sollezo.dao.cache.NearbyChatMessageCache;
import com.braranor.sollezo.dao.cache.NotificationMemoryCache;
import com.braranor.sollezo.dao.cache.PluginMgrDaoImpl;
import com.braranor.sollezo.dao.cache.PublicMessageDbDao;
import com.braranor.sollezo.dao.cache.SessionDaoImpl;
import com.braranor.sollezo.dao.cache.SettingDaoImpl;
import com.braranor.sollezo.dao.cache.SnsDraftCacheDao;
import com.braranor.sollezo.dao.cache.SqlCustomStickerDao;
import com.braranor.sollezo.dao.cache.StickerDaoImpl;
import com.braranor.sollezo.dao.cache.UserCacheDao;
import com.braranor.sollezo.dao.model.CurrentUser;

/**
 * The logged-in user's database (one file a user, "coco_&lt;userId&gt;.db") and the DAOs over it.
 * It is opened at login (SessionManager.setCurrentUser), or on first use when a stored user is
 * logged in, and closed at logout; while no user is logged in every getter returns null.
 */
public class DaoManager {

	private static final DaoManager instance = new DaoManager();

	private long userId;
	private volatile DatabaseManager databaseManager;
	/** Set once open has created every DAO; until then other threads wait for open to end. */
	private volatile boolean opened;

	private FriendDao friendDao;
	private ChatMessageDao2 contactDao;
	private ChatMessageDao chatCache;
	private ChatMessageDao topicCache;
	private ChatMessageDao mediaCache;
	private UserDao messageDao;
	private SettingDao blockDao;
	private NotificationDao chatBackgroundDao;
	private SilentDao nearbyDao;
	private BlockDao publicMessageDao;
	private WinksUserDao settingDao;
	private PlatformInfoDao snsCommentDao;
	private SnsDao snsDraftDao;
	private PluginMgrDao snsTopicDao;
	private PeoplesNearbyDao stickerDao;
	private StickerDao pluginMgrDao;
	private CustomStickerDao customStickerDao;
	private GifDao gifDao;
	private GroupDao groupDao;
	private GroupNearByDao groupNearByDao;
	private GroupNearByActionDao groupNearByActionDao;
	private InviteFriendDao inviteFriendDao;
	private SessionDao profileDao;
	private GreetingRepository socialGreetingDao;

	public static DaoManager getInstance() {
		return instance;
	}

	public static String databaseName(long userId) {
		return "coco_" + userId + ".db";
	}

	/**
	 * Opens the database of userId (closing another user's first) and creates the DAOs.
	 */
	public synchronized void open(long userId) {
		if (databaseManager != null && this.userId == userId) {
			return;
		}
		close();
		this.userId = userId;
		databaseManager = new DatabaseManager(ApplicationHelper.getContext(), databaseName(userId));
		friendDao = new FriendCache();
		contactDao = new CachedChatMessageDao();
		chatCache = new GroupMessageDao();
		topicCache = new NearbyChatMessageCache();
		mediaCache = new PublicMessageDbDao();
		messageDao = new UserCacheDao();
		blockDao = new SettingDaoImpl();
		chatBackgroundDao = new NotificationMemoryCache();
		nearbyDao = new CachedSilentDao();
		publicMessageDao = new CachedBlockDao();
		settingDao = new CachedWinksUserDao();
		snsCommentDao = new CachedPlatformInfoDao();
		snsDraftDao = new SnsDraftCacheDao();
		snsTopicDao = new PluginMgrDaoImpl();
		stickerDao = new CachedPeoplesNearbyDao();
		pluginMgrDao = new StickerDaoImpl();
		customStickerDao = new SqlCustomStickerDao();
		gifDao = new GifCache();
		groupDao = new GroupCache();
		groupNearByDao = new GroupNearByCache();
		groupNearByActionDao = new GroupNearByActionCache();
		inviteFriendDao = new InviteFriendMemoryCache();
		profileDao = new SessionDaoImpl();
		socialGreetingDao = new SocialGreetingDaoImpl();
		// the user and block caches answer from memory only: they are filled in the background
		messageDao.setSynced(true);
		publicMessageDao.loadBlocks();
		// the social plugins are stored with their first states when the user has none yet
		snsTopicDao.clearPluginMgrs();
		// the invite friends load in the background and announce "action_invitedfriend_loadall"
		ContactSyncManager.getInstance().refresh();
		opened = true;
	}

	/**
	 * Releases the DAOs and closes the database.
	 */
	public synchronized void close() {
		opened = false;
		if (databaseManager == null) {
			return;
		}
		BaseDao[] daos = { friendDao, contactDao, chatCache, topicCache, mediaCache, messageDao, chatBackgroundDao,
				nearbyDao, publicMessageDao, settingDao, snsCommentDao, snsDraftDao, stickerDao,
				gifDao, groupDao, groupNearByDao, groupNearByActionDao, inviteFriendDao, profileDao };
		for (BaseDao dao : daos) {
			dao.release();
		}
		databaseManager.close();
		databaseManager = null;
		friendDao = null;
		contactDao = null;
		chatCache = null;
		topicCache = null;
		mediaCache = null;
		messageDao = null;
		blockDao = null;
		chatBackgroundDao = null;
		nearbyDao = null;
		publicMessageDao = null;
		settingDao = null;
		snsCommentDao = null;
		snsDraftDao = null;
		snsTopicDao = null;
		stickerDao = null;
		pluginMgrDao = null;
		customStickerDao = null;
		gifDao = null;
		groupDao = null;
		groupNearByDao = null;
		groupNearByActionDao = null;
		inviteFriendDao = null;
		profileDao = null;
		socialGreetingDao = null;
	}

	/**
	 * Opens the stored current user's database when none is open; false when no user is logged
	 * in.
	 */
	private boolean ready() {
		if (!opened) {
			synchronized (this) {
				CurrentUser user = CurrentUserManager.getCurrentUser();
				if (databaseManager == null && user != null && user.getUserId() > 0) {
					open(user.getUserId());
				}
			}
		}
		return databaseManager != null;
	}

	public DatabaseManager getDatabaseManager() {
		return ready() ? databaseManager : null;
	}

	public FriendDao getFriendDao() {
		return ready() ? friendDao : null;
	}

	/**
	 * One-to-one chat messages.
	 */
	public ChatMessageDao2 getContactDao() {
		return ready() ? contactDao : null;
	}

	/**
	 * One-to-one chat messages, as getContactDao.
	 */
	public ChatMessageDao2 getSessionDao() {
		return ready() ? contactDao : null;
	}

	/**
	 * Group chat messages.
	 */
	public ChatMessageDao getChatCache() {
		return ready() ? chatCache : null;
	}

	/**
	 * Messages of groups nearby.
	 */
	public ChatMessageDao getTopicCache() {
		return ready() ? topicCache : null;
	}

	/**
	 * Public account messages.
	 */
	public ChatMessageDao getMediaCache() {
		return ready() ? mediaCache : null;
	}

	/**
	 * The message DAO of a session type: 0 one-to-one, 1 group, 3 group nearby, 4 public account;
	 * null for another type.
	 */
	public ChatMessageDao getCache(int sessionType) {
		switch (sessionType) {
		case 0:
			return getContactDao();
		case 1:
			return getChatCache();
		case 3:
			return getTopicCache();
		case 4:
			return getMediaCache();
		default:
			return null;
		}
	}

	/**
	 * Users.
	 */
	public UserDao getMessageDao() {
		return ready() ? messageDao : null;
	}

	/**
	 * Settings.
	 */
	public SettingDao getBlockDao() {
		return ready() ? blockDao : null;
	}

	/**
	 * Notifications.
	 */
	public NotificationDao getChatBackgroundDao() {
		return ready() ? chatBackgroundDao : null;
	}

	/**
	 * Silenced chats.
	 */
	public SilentDao getNearbyDao() {
		return ready() ? nearbyDao : null;
	}

	/**
	 * Blocked users.
	 */
	public BlockDao getPublicMessageDao() {
		return ready() ? publicMessageDao : null;
	}

	/**
	 * Winks users.
	 */
	public WinksUserDao getSettingDao() {
		return ready() ? settingDao : null;
	}

	/**
	 * Public accounts.
	 */
	public PlatformInfoDao getSnsCommentDao() {
		return ready() ? snsCommentDao : null;
	}

	/**
	 * Moments: topics, comments, messages and drafts.
	 */
	public SnsDao getSnsDraftDao() {
		return ready() ? snsDraftDao : null;
	}

	/**
	 * Plugins.
	 */
	public PluginMgrDao getSnsTopicDao() {
		return ready() ? snsTopicDao : null;
	}

	/**
	 * People nearby.
	 */
	public PeoplesNearbyDao getStickerDao() {
		return ready() ? stickerDao : null;
	}

	/**
	 * Sticker sets.
	 */
	public StickerDao getPluginMgrDao() {
		return ready() ? pluginMgrDao : null;
	}

	public CustomStickerDao getCustomStickerDao() {
		return ready() ? customStickerDao : null;
	}

	public GifDao getGifDao() {
		return ready() ? gifDao : null;
	}

	public GroupDao getGroupDao() {
		return ready() ? groupDao : null;
	}

	public GroupNearByDao getGroupNearByDao() {
		return ready() ? groupNearByDao : null;
	}

	public GroupNearByActionDao getGroupNearByActionDao() {
		return ready() ? groupNearByActionDao : null;
	}

	public InviteFriendDao getInviteFriendDao() {
		return ready() ? inviteFriendDao : null;
	}

	/**
	 * The chats list (sessions).
	 */
	public SessionDao getProfileDao() {
		return ready() ? profileDao : null;
	}

	public GreetingRepository getSocialGreetingDao() {
		return ready() ? socialGreetingDao : null;
	}
}
