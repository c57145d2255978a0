/*
 * Picks a printer implementation for the device running the code and builds it by reflection.
 * getPrinter creates a PrinterFactory, whose getPrinterModuleName turns Build.MODEL into a module
 * key; the modules map turns that key into a class name, and factoryPrint loads that class and
 * calls its public constructor taking a Context. A model without a match ends up with the
 * simulated printer module.
 */
package br.com.talrezo.printer;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import br.com.talrezo.printer.Util.EnumPos;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PrinterManager {

	/**
	 * Module key to fully qualified class name; wrapped as unmodifiable in the static block so
	 * lookups cannot be changed at run time.
	 */
	private static final Map<String, String> modules;

	static {
		Map<String, String> tmp = new HashMap<>();
		tmp.put("printer_verifone", "br.com.talrezo.printer_verifone.PrinterVerifone");
		tmp.put("printer_simulado", "br.com.talrezo.printersimulado.PrinterSimulado");
		tmp.put("printer_gpos700", "br.com.talrezo.printer_gertec.PrinterGPOS700");
		tmp.put("printer_gertec_gedi", "br.com.talrezo.printer_gertec.PrinterGertecGEDI");
		tmp.put("printer_n910", "br.com.talrezo.printer_newland.PrinterN910");
		tmp.put("printer_ep5855", "br.com.talrezo.printer_elgin.PrinterEP5855");
		tmp.put("printer_x990", "br.com.talrezo.printer_verifoneX990.PrinterX990");
		tmp.put("printer_ingenico", "br.com.talrezo.printer_ingenico.PrinterA8");
		tmp.put("printer_pax", "br.com.talrezo.printer_pax.PrinterA920");
		modules = Collections.unmodifiableMap(tmp);
	}

	private PrinterManager() {

	}

	/**
	 * The device model alone decides which printer is returned, and reflection failures reach the
	 * caller as IllegalArgumentException.
	 */
	public static IPrinter getPrinter(final Context context, final String defaultPos) throws Exception {
		return new PrinterFactory(context).factoryPrint();
	}

	private static class PrinterFactory {

		private Context context;

		PrinterFactory(Context context) {
			this.context = context;
		}

		private IPrinter factoryPrint() {

			try {

				final String moduleName = getPrinterModuleName();
				Log.d("PrinterManager", moduleName);
				final String className = modules.get(moduleName);
				Log.d("PrinterManager", "className: " + className);
				// The target class must have a public constructor with exactly one Context
				// parameter, or getConstructor throws NoSuchMethodException.
				Constructor<?> constructor = Class.forName(className).getConstructor(Context.class);
				Log.d("PrinterManager", "constructor ok!");
				if (null == context)
					Log.d("PrinterManager", "context is null!");
				// A null context is only logged, not refused, and is passed on to the constructor
				// as is; the InvocationTargetException catch below wraps anything that constructor
				// throws.
				IPrinter printerPos = (IPrinter) constructor.newInstance(context);
				Log.d("PrinterManager", "instance ok!");
				return printerPos;
			} catch (ClassNotFoundException e) {
				Log.d("PrinterManager", "class not found");
				e.printStackTrace();
				throw new IllegalArgumentException("A impressora desejada não existe!");
			} catch (NoSuchMethodException ese) {
				Log.d("PrinterManager", "constructor not found");
				ese.printStackTrace();
				throw new IllegalArgumentException("A impressora desejada não existe!");
			} catch (IllegalAccessException eex) {
				Log.d("PrinterManager", "illegal access: " + eex.getMessage());
				eex.printStackTrace();
				throw new IllegalArgumentException("A impressora desejada não existe!");
			} catch (InstantiationException ein) {
				Log.d("PrinterManager", "instantiation: " + ein.getMessage());
				ein.printStackTrace();
				throw new IllegalArgumentException("A impressora desejada não existe!");
			} catch (InvocationTargetException ite) {
				Log.d("PrinterManager", "invocation target: " + ite.getMessage());
				ite.printStackTrace();
				throw new IllegalArgumentException("A impressora desejada não existe!");
			}
		}

		/**
		 * Example: a model reported as "GPOS-700" becomes "GPOS700", matches GPOS700 and yields
		 * "printer_gpos700"; an unknown model becomes "DEFAULT", hits the default branch and keeps
		 * "printer_simulado".
		 */
		private String getPrinterModuleName() {
			String moduleName = "printer_simulado";
			String model = Build.MODEL;
			model = model.replace(" ", "");
			model = model.replace("-", "");
			// Each constant's name string equals the constant's own name, so after this check
			// valueOf below always finds a constant and the empty catch is not reached through it.
			if (!EnumPos.existeIntegracao(model)) {
				model = "DEFAULT";
			}
			Log.d("[MODELO]", model);

			try {
				EnumPos enumModel = EnumPos.valueOf(model);

				switch (enumModel) {
					case GPOS700:
						moduleName = "printer_gpos700";
						break;
					case A920:
						moduleName = "printer_pax";
						break;
					case APOSA8OVS:
						moduleName = "printer_ingenico";
						break;
					case VerifoneCarbon10:
						moduleName = "printer_verifone";
						break;
					case N910:
						moduleName = "printer_n910";
						break;
					case EP5855:
					// EP5855 and WIZARPOSQ2 share the same module.
					case WIZARPOSQ2:
						moduleName = "printer_ep5855";
						break;
					case X990:
						moduleName = "printer_x990";
						break;
					default:
						break;
				}
			} catch (IllegalArgumentException e) {

			}

			return moduleName;
		}
	}

}
