/*
 * Reads the camera's preview size once, at construction, and keeps its width and height as a
 * Point.
 */
package br.com.tellevia.framework.mobile.camera.dependencies.camera;

import android.graphics.Point;
import android.hardware.Camera;

/**
 * Holds the camera's preview resolution.
 */
final class CameraConfigurationManager {

	private Point cameraResolution;

	CameraConfigurationManager(Camera camera) {
		// Later changes to the camera's preview size are not picked up here.
		Camera.Size tamanho = camera.getParameters().getPreviewSize();
		cameraResolution = new Point(tamanho.width, tamanho.height);
	}

	Point getCameraResolution() {
		return cameraResolution;
	}
}
