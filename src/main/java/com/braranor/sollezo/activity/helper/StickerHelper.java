/*
 * Groups sticker work: DAO access for stored and custom stickers, building and parsing the server
 * URLs of sticker assets, importing a downloaded sticker zip, and syncing custom sticker changes
 * with StickerService. All asset URLs share one base of sticker id and a width-by-height segment.
 * The zip, GIF, PNG and per-file URLs use PREVIEW_SIZE, which is chosen once from screen density.
 * importStickerZip unpacks the zip on a named worker thread into the file cache under per-file
 * URLs, and on the calling thread records the sticker in the custom list and uploads that entry.
 * deleteCustomSticker uploads the same kind of entry with the deleted flag set.
 */
package com.braranor.sollezo.activity.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.obrilia.android.util.FileUtil;
import com.sollezo.javaserver.sticker.proto.StickerCustomizePB;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.sticker.StickerDetailActivity;
import com.braranor.sollezo.bizlogicservice.impl.StickerService;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.CustomStickerDao;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.CustomStickerModel;
import com.braranor.sollezo.dao.model.StickerModel;
import com.braranor.sollezo.dao.StickerDao;
import com.braranor.sollezo.download.DownloadManager;
import com.braranor.sollezo.download.DownloadManager.DownloadState;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.ThreadUtil;
import com.braranor.sollezo.utils.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class StickerHelper {
    public static final int ICON_SIZE = AppUtils.dpToPx(28);
    /**
     * Computed once when the class loads, so the application context must already exist, and later
     * density changes have no effect.
     */
    public static final int PREVIEW_SIZE = computePreviewSize();

    public static List<StickerModel> getStickers() {
        // Each DAO-backed method here checks for a null DAO first and then returns null, returns
        // false or does nothing, so callers must handle a null list.
        if (DaoManager.getInstance().getPluginMgrDao() == null) {
            return null;
        }
        
        return DaoManager.getInstance().getPluginMgrDao().getAllStickers();
    }

    public static List<CustomStickerModel> getCustomStickers() {
        if (DaoManager.getInstance().getCustomStickerDao() == null) {
            return null;
        }
        
        return DaoManager.getInstance().getCustomStickerDao().getAll();
    }

    public static void saveStickers(List<StickerModel> models, StickerDao.Callback2 callback) {
        if (DaoManager.getInstance().getPluginMgrDao() == null) {
            return;
        }
        
        DaoManager.getInstance().getPluginMgrDao().saveStickers(models, callback);
    }

    public static void replaceStickers(List<StickerModel> models, StickerDao.Callback2 callback) {
        if (DaoManager.getInstance().getPluginMgrDao() == null) {
            return;
        }
        
        DaoManager.getInstance().getPluginMgrDao().replaceStickers(models, callback);
    }

    public static void saveCustomStickers(List<CustomStickerModel> models, CustomStickerDao.Callback2 callback) {
        if (DaoManager.getInstance().getCustomStickerDao() == null) {
            return;
        }
        
        DaoManager.getInstance().getCustomStickerDao().saveAll(models, callback);
    }

    public static void saveCustomSticker(CustomStickerModel model) {
        if (DaoManager.getInstance().getCustomStickerDao() == null) {
            return;
        }
        
        DaoManager.getInstance().getCustomStickerDao().save(model);
    }

    public static void deleteCustomSticker(CustomStickerModel model) {
        if (DaoManager.getInstance().getCustomStickerDao() == null) {
            return;
        }
        
        DaoManager.getInstance().getCustomStickerDao().delete(model);
        // The model is flagged as deleted after the local delete so that the uploaded copy tells
        // the server to remove it as well; it is sent as a one-item list.
        model.setDeleted(1);
        List<CustomStickerModel> customStickers = new ArrayList<CustomStickerModel>();
        customStickers.add(model);
        uploadCustomStickers(toBuilders(customStickers));
        // The cached zip is found by rebuilding its URL from the sticker id, which depends on
        // PREVIEW_SIZE matching the size used at download time.
        FileUtil.deleteFile(DownloadManager.getCacheFilePath(getZipUrl(model.getSid())));
    }

    public static void syncCustomStickers() {
        StickerService.getInstance().syncStickerList();
    }

    public static void uploadCustomStickers(List<StickerCustomizePB.Builder> builders) {
        StickerService.getInstance().uploadStickerCustomize(builders);
    }

	public static boolean isStickerDownloaded(long sid) {
		if (DaoManager.getInstance().getCustomStickerDao() == null) {
			return false;
		}

		String downUrl = getZipUrl(sid);
		DownloadState downState = DownloadManager.getState(downUrl);
		// A finished download only counts while the sticker is still in the custom sticker table
		if (DownloadState.DOWNLOADED == downState
				&& !DownloadManager.isDownloading(downUrl)
				&& DaoManager.getInstance().getCustomStickerDao()
						.getById(sid) == null) {
			// A state of DOWNLOADED is kept while a download for the URL is still running, even
			// with no row in the table.
			downState = DownloadState.UNDOWNLOAD;
		}

		return DownloadState.DOWNLOADED == downState ? true : false;
	}
    
    
    /**
     * Appends stickerId and then "WxH" to the base, each followed by File.separator. For id 7 at
     * 180 by 180 the tail is "7/180x180/" on Android, where the separator is a slash.
     */
    private static String buildStickerBaseUrl(long stickerId, int width, int height) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://images.stickers.example/sticker/").append(stickerId).append(File.separator)
                .append(width).append("x").append(height).append(File.separator);
        return sb.toString();
    }
    
    public static String getBannerUrl(long stickerId) {
        return buildStickerBaseUrl(stickerId, 960, 360) + "banner.png";
    }

    public static String getCoverUrl(long stickerId) {
        return buildStickerBaseUrl(stickerId, 180, 180) + "cover.png";
    }

    public static String getTabUrl(long stickerId) {
        return buildStickerBaseUrl(stickerId, 80, 80) + "tab.png";
    }

	public static String getZipUrl(long stickerId) {
		return buildStickerBaseUrl(stickerId, PREVIEW_SIZE, PREVIEW_SIZE) + "android.zip";
	}

    public static String getGifUrl(long stickerId, long packageId) {
        return buildStickerBaseUrl(stickerId, PREVIEW_SIZE, PREVIEW_SIZE) + packageId + ".gif";
    }
    
    public static String getFileUrl(long stickerId, String fileName) {
        return buildStickerBaseUrl(stickerId, PREVIEW_SIZE, PREVIEW_SIZE) + fileName;
    }

    public static String getPngUrl(long stickerId, int packageId) {
        return buildStickerBaseUrl(stickerId, PREVIEW_SIZE, PREVIEW_SIZE) + packageId + ".png";
    }
    
    /**
     * Each is-check returns false for null or for a string of at most one character, then requires
     * the sticker base prefix and a fixed ending. isPngUrl also accepts banner, cover and tab URLs
     * because they end in ".png".
     */
    public static boolean isPngUrl(String imageURL) {
        return (imageURL == null || imageURL.length() <= 1) ? false : imageURL.startsWith("http://images.stickers.example/sticker/")
                && (imageURL.endsWith(".png"));
    }
    
    public static boolean isGifUrl(String imageURL) {
        return (imageURL == null || imageURL.length() <= 1) ? false : imageURL.startsWith("http://images.stickers.example/sticker/")
                && (imageURL.endsWith(".gif"));
    }

    public static boolean isBannerUrl(String imageURL) {
        return (imageURL == null || imageURL.length() <= 1) ? false : imageURL.startsWith("http://images.stickers.example/sticker/")
                && (imageURL.endsWith("banner.png"));
    }

    public static boolean isZipUrl(String imageURL) {
        return (imageURL == null || imageURL.length() <= 1) ? false : imageURL.startsWith("http://images.stickers.example/sticker/")
                && (imageURL.endsWith("android.zip"));
    }

    public static boolean isTabUrl(String imageURL) {
        return (imageURL == null || imageURL.length() <= 1) ? false : imageURL.startsWith("http://images.stickers.example/sticker/")
                && (imageURL.endsWith("tab.png"));
    }

    public static boolean isCoverUrl(String imageURL) {
        return (imageURL == null || imageURL.length() <= 1) ? false : imageURL.startsWith("http://images.stickers.example/sticker/")
                && (imageURL.endsWith("cover.png"));
    }

    /**
     * Returns the segment between the base prefix and the next slash. For the prefix followed by
     * "42/200x200/android.zip", the slash is at offset 2 of the remainder, so endIndex is the
     * prefix length plus 2 and the result is 42. A missing prefix, a non-numeric segment or a
     * value outside int range gives -1.
     */
    public static long getStickerIdFromUrl(String url) {
        long stickerId = -1L;
        if (url != null && url.length() > 1) {
            if (url.startsWith("http://images.stickers.example/sticker/")) {
                try {
                    int startIndex = "http://images.stickers.example/sticker/".length();
                    int endIndex = url.substring(startIndex).indexOf('/') + "http://images.stickers.example/sticker/".length();
                    stickerId = Integer.valueOf(url.substring(startIndex, endIndex));
                } catch (Exception e) {
                    AZusLog.d("StickerHelper", "getStickerIDByUrl Exception == " + e);
                }
            }
        }
        return stickerId;
    }

    public static long getStickerIdFromGifUrl(String url) {
        long stickerId = -1;
        if (url != null && url.length() > 1) {
            if (url.startsWith("http://images.stickers.example/sticker/")) {
                try {
                    // Takes the text after the last slash and before the last ".gif"; for a URL
                    // built by getGifUrl that is the packageId segment, so ".../200x200/9.gif"
                    // gives 9. Without ".gif", substring throws and -1 is returned.
                    stickerId = Integer.valueOf(url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".gif")));
                } catch (Exception e) {
                    AZusLog.d("StickerHelper", "getStickerIDByUrl Exception == " + e);
                }
            }
        }
        return stickerId;
    }

    public static final int computePreviewSize() {
        Resources resources = CocoApplication.getAppContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // Screens with scaledDensity above 1.5 get 200-pixel previews and the rest get 150; a
        // density of exactly 1.5 gives 150.
        return (dm.scaledDensity > 1.5) ? 200 : 150;

    }

	public static void importStickerZip(final String url) {
		// URLs that are not zip URLs are ignored entirely: nothing is unpacked, saved or uploaded.
		if (isZipUrl(url)) {
			final long stickerId = getStickerIdFromUrl(url);
			// Unpack the downloaded zip and move each file into the cache under its own item url
			ThreadUtil.startNamedThread(new Runnable() {

				@Override
				public void run() {
					try {
						// The zip is read from the cache path the download manager gives for its
						// URL, so the download must have finished.
						String zipPath = DownloadManager.getCacheFilePath(url);
						String parentPath = new File(zipPath).getParent();
						String exportPath = parentPath + "StickerTemp"
								+ stickerId;
						File tempFolder = new File(exportPath);
						tempFolder.mkdir();
						AZusLog.d("StickerHelper",
								"processResult tempFolder.getPath() == "
										+ tempFolder.getPath());
						// Unpacking happens only when the temp folder exists and every entry name
						// resolves inside it; otherwise nothing is moved into the cache.
						if (tempFolder.exists() && tempFolder.isDirectory()
								&& entriesStayInside(zipPath, tempFolder)) {
							ZipUtil.unZipFolder(zipPath, exportPath, null);

							for (File temp : tempFolder.listFiles()) {
								// Only files directly in the temp folder are moved into the cache,
								// so files inside subfolders are not moved.
								if (temp.isFile()) {
									String fileUrl = getFileUrl(stickerId,
											temp.getName());
									FileCacheStore.migrateFile(temp.getPath(),
											fileUrl);
									AZusLog.d("StickerHelper",
											"processResult ItemUrl == "
													+ fileUrl);
									AZusLog.d(
											"StickerHelper",
											"processResult getCacheFilePathByUrl == "
													+ DownloadManager
															.getCacheFilePath(fileUrl));
								}
							}

							FileUtil.removeDir(exportPath);
						}
					} catch (Exception e) {
					}

				}
			}, "UnZipSticker");

			// This runs on the calling thread without waiting for the unzip, so the entry is saved
			// and uploaded even if unpacking fails.
			List<StickerCustomizePB.Builder> customizePBList = new ArrayList<StickerCustomizePB.Builder>();
			StickerCustomizePB.Builder customize = new StickerCustomizePB.Builder();
			customize.sid(stickerId);
			List<CustomStickerModel> customStickers = getCustomStickers();
			// An id already in the list keeps its indexNO, and a new one is placed after the
			// existing entries: with three stored stickers it gets 3, and with no list it gets 0.
			int indexNO = 0;
			if (customStickers != null) {
				indexNO = customStickers.size();
				for (CustomStickerModel temp : customStickers) {
					if (temp.getSid() == stickerId) {
						indexNO = temp.getIndexNO();
						break;
					}
				}
			}
			CurrentUser currentUser = CurrentUserManager.getCurrentUser();
			// With no signed-in user nothing is saved or uploaded, although the unzip thread has
			// already started.
			if (currentUser == null) {
				return;
			}

			customize.uid(currentUser.getUserId());
			customize.time(System.currentTimeMillis());
			customize.indexNO(indexNO);
			customize.deleted(0);
			customizePBList.add(customize);
			List<CustomStickerModel> customStickerModels = new ArrayList<CustomStickerModel>();
			// The stored model is built from the same message that is uploaded, so the saved row
			// and the upload carry the same fields.
			customStickerModels.add(CustomStickerModel
					.getCustomStickerModel(customize.build()));

			saveCustomSticker(customStickerModels.get(0));
			uploadCustomStickers(customizePBList);
		}
	}

    /**
     * Resolves each entry name against the folder and compares canonical paths, so a name such as
     * "../x" that lands outside the folder makes this return false. A target equal to the folder
     * itself counts as inside. Opening the zip can throw IOException, which the caller's catch
     * absorbs.
     */
    private static boolean entriesStayInside(String zipPath, File folder) throws IOException {
        String base = folder.getCanonicalPath();
        ZipFile zip = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String target = new File(folder, entries.nextElement().getName()).getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                    return false;
                }
            }
        } finally {
            zip.close();
        }
        return true;
    }

    public static List<StickerCustomizePB.Builder> toBuilders(List<CustomStickerModel> models) {
        List<StickerCustomizePB.Builder> builders = new ArrayList<StickerCustomizePB.Builder>();
        for (CustomStickerModel t : models) {
            builders.add(t.modelToBuilder());
        }
        return builders;
    }
    
    public static void openStickerDetail(Context context, long itemId, boolean mFromChat) {
        Intent intent = new Intent();
        intent.setClass(context, StickerDetailActivity.class);
        intent.putExtra("STICKER_ID", itemId);
        intent.putExtra("FROM_CHAT", mFromChat);
        context.startActivity(intent);
    }
    
    public static void requestStickerDetail(long itemId) {
        StickerService.getInstance().getStickerDetail(itemId);
    }
}
