package com.braranor.sollezo.utils.qrcode.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.braranor.sollezo.activity.qrcode.ScanQRCodeActivity;
import com.braranor.sollezo.utils.qrcode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan of ScanQRCodeActivity: starts the camera preview, decodes preview frames one at a
 * time on its own thread and hands the first code read to the screen.
 */
public final class CaptureActivityHandler extends Handler {

	private static final int MSG_DECODE = 1;
	private static final int MSG_SUCCEEDED = 2;
	private static final int MSG_FAILED = 3;

	private final ScanQRCodeActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean running = true;

	/**
	 * @param formats the formats to read, or null for QR codes
	 * @param characterSet the text encoding of the codes, or null to let the reader guess
	 */
	public CaptureActivityHandler(ScanQRCodeActivity activity, Vector<BarcodeFormat> formats, String characterSet) {
		// Bound to the main looper, so results and frame requests reach the activity on its UI
		// thread.
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		Vector<BarcodeFormat> possible = formats;
		// A null or empty format list falls back to QR codes only.
		if (possible == null || possible.isEmpty()) {
			possible = new Vector<BarcodeFormat>();
			possible.add(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		// Decoding runs on this thread, so the main thread never blocks on a frame.
		decodeThread = new HandlerThread("qrcode-decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_DECODE) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		// The preview must run before the first request: requestPreviewFrame does nothing while
		// not previewing.
		CameraManager.getInstance().startPreview();
		requestFrame();
	}

	private void requestFrame() {
		// After a result or quit, no further frame is asked for.
		if (running) {
			CameraManager.getInstance().requestPreviewFrame(decodeHandler, MSG_DECODE);
			activity.drawViewfinder();
		}
	}

	/** On the decode thread: reads a code from one YUV preview frame. */
	void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// Reset after every frame, read or not, so no state carries over to the next one.
			reader.reset();
		}
		if (result != null) {
			// Each outcome goes back to the main thread, and a failure asks for the next frame, so
			// only one frame is decoded at a time.
			obtainMessage(MSG_SUCCEEDED, result).sendToTarget();
		} else {
			sendEmptyMessage(MSG_FAILED);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after a result or quit are dropped.
		if (!running) {
			return;
		}
		switch (msg.what) {
		case MSG_SUCCEEDED:
			// Cleared before the result is handed on, so only the first code read reaches the
			// activity.
			running = false;
			activity.handleDecodeResult((Result) msg.obj, null);
			break;
		case MSG_FAILED:
			requestFrame();
			break;
		default:
			break;
		}
	}

	/** Stops the preview and the decode thread; no result comes after this. */
	public void quit() {
		running = false;
		CameraManager.getInstance().stopPreview();
		// Pending outcomes are removed; a decode still running may post one more, which
		// handleMessage drops because running is false.
		decodeThread.quit();
		removeMessages(MSG_SUCCEEDED);
		removeMessages(MSG_FAILED);
	}
}
