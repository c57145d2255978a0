/*
 * Passes camera preview frames to a Handler. setHandler stores the target and message code, and
 * onPreviewFrame sends one frame, with the camera resolution, then clears the handler. Unless
 * one-shot mode is set, each frame also removes the preview callback from the camera.
 */
package br.com.tellevia.framework.mobile.camera.dependencies.camera;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class PreviewCallback implements android.hardware.Camera.PreviewCallback {
	
	private static final String TAG = PreviewCallback.class.getSimpleName();
	
	private final CameraConfigurationManager configManager;
	private final boolean useOneShotPreviewCallback;
	private Handler previewHandler;
	private int previewMessage;

	PreviewCallback(CameraConfigurationManager configManager, boolean useOneShotPreviewCallback) {
		this.configManager = configManager;
		this.useOneShotPreviewCallback = useOneShotPreviewCallback;
	}

	void setHandler(Handler previewHandler, int previewMessage) {
		Log.d("PreviewCallBack", "## Setando um novo previewHandle!!");
		this.previewHandler = previewHandler;
		this.previewMessage = previewMessage;
	}

	public void onPreviewFrame(byte[] data, android.hardware.Camera camera) {

		Log.d("PreviewCallBack", "OnPreviewFrame begin...");
		
		Point cameraResolution = configManager.getCameraResolution();

		if (!useOneShotPreviewCallback) {
			camera.setPreviewCallback(null);
		}

		if (previewHandler != null) {

			Log.d("PreviewCallBack", "Pegando Mensagem ...");
			
			// The width goes as arg1, the height as arg2 and the frame bytes as obj; a 640x480
			// resolution gives arg1=640 and arg2=480.
			Message message = previewHandler.obtainMessage(previewMessage,
					cameraResolution.x, cameraResolution.y, data);
			message.sendToTarget();
			// Later frames reach the else branch until setHandler is called again.
			previewHandler = null;
			
		} else {

			Log.d("PreviewCallBack", "CallBack não selecionado ou nulo!!");
			Log.d(TAG, "Got preview callback, but no handler for it");
		}
	}
}
