package com.braranor.sollezo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.braranor.sollezo.CocoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Gets pictures for a screen: from the camera, from the gallery (one, or several through the
 * app's folder picker), cropped in place to the size the screen asks for, and hands them to its
 * {@link PictureMessageHandler}. The camera and gallery answers come back through the screen's
 * onActivityResult, which passes them to {@link #handleActivityResult}. Moments photos (camera
 * or several picked) open the moment editor with them.
 */
public class PhotoPicker {

	/**
	 * These codes come back through the screen's own onActivityResult, so they must not clash with
	 * the screen's codes. REQUEST_FOLDER_PHOTOS is not handled here; its result is left to the
	 * screen.
	 */
	public static final int REQUEST_TAKE_PHOTO = 8023;
	public static final int REQUEST_PICK_IMAGE = 8025;
	static final int REQUEST_SNS_CAMERA = 8026;
	static final int REQUEST_SNS_PICK = 8027;
	static final int REQUEST_FOLDER_PHOTOS = 8030;

	private static final String FOLDER_PICKER = "com.braranor.sollezo.activity.chat.sendPicView.PicFolderListActivity";
	private static final String SNS_EDITOR = "com.braranor.sollezo.activity.social.friendcircle.SnsUploadActivity";
	private static final String SNS_EDITOR_PATHS = "extras_paths";
	private static final String PICKED_FILES = "KEY_PHOTO_MULTIPLE_FILES";

	private final Context context;
	private final PictureMessageHandler handler;
	/**
	 * This is the file the camera writes to. Only one camera request works at a time, because a
	 * second launch replaces the file the first answer is looked for in.
	 */
	private File currentPhotoFile;

	public PhotoPicker(Context context, PictureMessageHandler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void takePhoto(Activity activity) {
		launchCameraWithCode(activity, REQUEST_TAKE_PHOTO);
	}

	/** A photo for a new moment: the moment editor opens with it. */
	public void selectForSns(Activity activity) {
		launchCameraWithCode(activity, REQUEST_SNS_CAMERA);
	}

	public void launchCameraWithCode(Activity activity, int requestCode) {
		// The camera writes to EXTRA_OUTPUT rather than returning the picture in the result data,
		// so the answer is read back from this file.
		currentPhotoFile = createImageFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentPhotoFile));
		activity.startActivityForResult(intent, requestCode);
	}

	public File getCurrentPhotoFile() {
		return currentPhotoFile;
	}

	public void pickImage(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The context given to the constructor must be an Activity, or this cast throws.
		intent.setType("image/*");
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/** Several gallery photos for a new moment: the moment editor opens with them. */
	public void pickMultiple() {
		((Activity) context).startActivityForResult(new Intent().setClassName(context, FOLDER_PICKER),
				REQUEST_SNS_PICK);
	}

	/** More photos for the moment being edited, which holds selectedCount already. */
	public void pickMultipleFromFolder(int selectedCount) {
		Intent intent = new Intent().setClassName(context, FOLDER_PICKER);
		intent.putExtra("selected_count", selectedCount);
		((Activity) context).startActivityForResult(intent, REQUEST_FOLDER_PHOTOS);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed request delivers nothing. AvatarPicker has already reported
		// cancels before calling this.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_TAKE_PHOTO:
			// A picture is delivered only when the camera actually wrote the file.
			if (currentPhotoFile != null && currentPhotoFile.exists()) {
				// When the handler asks for it, the media scanner is told about the photo so that
				// it appears in the gallery.
				if (handler != null && handler.saveToSDCard()) {
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.fromFile(currentPhotoFile)));
				}
				deliver(currentPhotoFile);
			}
			break;
		case REQUEST_PICK_IMAGE:
			// This path may point to a copy made in the app's picture folder.
			String path = data == null ? null : getPathFromUri(data.getData());
			if (path != null) {
				deliver(new File(path));
			}
			break;
		case REQUEST_SNS_CAMERA:
			if (currentPhotoFile != null && currentPhotoFile.exists()) {
				ArrayList<String> paths = new ArrayList<String>();
				paths.add(currentPhotoFile.getAbsolutePath());
				openSnsEditor(paths);
			}
			break;
		case REQUEST_SNS_PICK:
			ArrayList<String> picked = data == null ? null : data.getStringArrayListExtra(PICKED_FILES);
			// An empty selection opens no editor.
			if (picked != null && !picked.isEmpty()) {
				openSnsEditor(picked);
			}
			break;
		default:
			break;
		}
	}

	private void openSnsEditor(ArrayList<String> paths) {
		Intent intent = new Intent().setClassName(context, SNS_EDITOR);
		intent.putStringArrayListExtra(SNS_EDITOR_PATHS, paths);
		context.startActivity(intent);
	}

	/** The original goes to the handler first, then the picture to use, cropped when it asks. */
	private void deliver(File picture) {
		if (handler == null) {
			return;
		}
		// The handler gets the uncropped original before the picture to use.
		handler.setOriginalPicture(picture.getAbsolutePath(), handler.getRelatedMessage());
		Integer[] size = handler.needCropImage(picture);
		// If cropping fails, the result is null and setPicture is not called; the handler has only
		// seen the original.
		File result = size == null ? picture : cropToSize(picture, size[0], size[1]);
		if (result != null) {
			handler.setPicture(result, handler.getRelatedMessage());
		}
	}

	/** The middle of the picture at the width:height ratio, scaled to width x height, as a new JPEG. */
	static File cropToSize(File picture, int width, int height) {
		// The picture is decoded at no less than twice the target size, so the final scale-down
		// keeps its detail.
		Bitmap source = decodeWithin(picture.getAbsolutePath(), width * 2, height * 2);
		if (source == null) {
			return null;
		}
		// Taking the larger ratio makes the crop cover the target in both directions. For example,
		// a 1000x500 source with a 200x200 target gives scale 0.4, a crop of 500x500 starting at
		// x=250, and then a scale to 200x200.
		float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
		// The min keeps rounding from making the crop larger than the source.
		int cropW = Math.min(source.getWidth(), Math.round(width / scale));
		int cropH = Math.min(source.getHeight(), Math.round(height / scale));
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropW) / 2,
				(source.getHeight() - cropH) / 2, cropW, cropH);
		return writeJpeg(Bitmap.createScaledBitmap(cropped, width, height, true), 90);
	}

	// ---- files ----

	/** A new, not yet written image file in the app's picture folder. */
	public static File createImageFile() {
		Context ctx = CocoApplication.getAppContext();
		// The external folder is null when shared storage is unavailable, so internal storage is
		// used instead.
		File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(ctx.getFilesDir(), "pictures");
		}
		dir.mkdirs();
		// Adding nanoTime%1000 to the millisecond time usually gives two files made in the same
		// millisecond different names.
		return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + System.nanoTime() % 1000 + ".jpg");
	}

	/** The file behind a picture's address; a content the app cannot read as a file is copied. */
	public static String getPathFromUri(Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file: address already holds the path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Context ctx = CocoApplication.getAppContext();
		// The DATA column gives a path when the provider stores one.
		Cursor cursor = ctx.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst() && cursor.getString(0) != null) {
					return cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		// Anything else is copied into a new file in the app's picture folder, and that copy stays
		// on disk. Any failure gives null.
		try {
			InputStream in = ctx.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			File copy = createImageFile();
			OutputStream out = new FileOutputStream(copy);
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return copy.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A JPEG copy of the image at path, scaled down to fit maxWidth x maxHeight, at the given
	 * quality; null when the image cannot be read.
	 */
	public static File compressImageFile(String path, int maxWidth, int maxHeight, int quality) {
		Bitmap bitmap = decodeWithin(path, maxWidth, maxHeight);
		if (bitmap == null) {
			return null;
		}
		// Capping at 1 means the image is never enlarged. For example, 4000x3000 into 1280x1280
		// decodes at sample 2 to 2000x1500, then scales by 0.64 to 1280x960.
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		return writeJpeg(bitmap, quality);
	}

	/** As compressImageFile, and null as well when the device runs out of memory decoding it. */
	public static File compressImageSafe(String path, int maxWidth, int maxHeight, int quality) {
		try {
			return compressImageFile(path, maxWidth, maxHeight, quality);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static Bitmap decodeWithin(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// The bounds pass reports sizes that are not positive when the file cannot be decoded.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// The sample doubles while the halved size still covers the target in both directions. The
		// decoded image therefore never falls below width x height unless the original is already
		// smaller.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	private static File writeJpeg(Bitmap bitmap, int quality) {
		// Every result is written to a new file, which belongs to the caller.
		File file = createImageFile();
		try {
			OutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return file;
		} catch (Exception e) {
			return null;
		}
	}
}
