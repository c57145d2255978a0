/*
 * Stand-in for FTDI's D2xx driver manager (com.ftdi.j2xx, a device driver, not served): the USB
 * serial devices attached are the FT_Device objects in ATTACHED, which tests and examples fill.
 */
package com.ftdi.j2xx;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class D2xxManager {
	/** The devices on the USB bus, by index. */
	public static final List<FT_Device> ATTACHED = new CopyOnWriteArrayList<FT_Device>();

	private static final D2xxManager instancia = new D2xxManager();

	public static D2xxManager getInstance(Context context) {
		return instancia;
	}

	public int createDeviceInfoList(Context context) {
		return ATTACHED.size();
	}

	/** The device at index, now open, or null when there is none. */
	public FT_Device openByIndex(Context context, int index) {
		if (index < 0 || index >= ATTACHED.size())
			return null;
		FT_Device dev = ATTACHED.get(index);
		dev.abrir();
		return dev;
	}
}
