package br.com.tellevia.framework.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.ImpressoraTcp;

/** T12 to T15: DANFE print and reprint, queries, local status and barcodes; then the faults they rest on. */
@RunWith(RobolectricTestRunner.class)
public class NfceConsultaTest {

	/** What the printer received, once it holds at least n bytes (the socket is read on another thread). */
	private static String recebidos(ImpressoraTcp impressora, int n) throws InterruptedException {
		for (int i = 0; i < 100 && impressora.recebidos().length() < n; i++)
			Thread.sleep(20);
		return impressora.recebidos();
	}

	@Test
	public void t15BarcodesReachThePrinterAsItsCommands() throws Exception {
		try (ImpressoraTcp impressora = new ImpressoraTcp()) {
			TelleviaMobile tm = TelleviaMobile.inicializar(RuntimeEnvironment.getApplication(),
					"@FRAMEWORK(TRATAEXCECAO=TRUE)@SOCKET(HOST=127.0.0.1;PORT=" + impressora.porta() + ";TIMEOUT=2000)");
			tm.iniciarComunicacao();
			// data first, then type; settings "orientation|width|height|text": height 50 is two digits
			assertEquals(0, tm.ImprimeCodBarras("789123456789", "EAN13", "", "H|3|50|S"));
			String ean = "\u001Bb\u0001\u0003\u0032\u0001789123456789\u0000";
			assertEquals(ean, recebidos(impressora, ean.length()));
			// QR "width|error correction": ESC 0x81, data length + 2 (low, high byte), width, ECC, data
			assertEquals(0, tm.ImprimeCodBarras("https://nfce.exemplo/qr?p=1", "QRCODE", "", "07|M"));
			String qr = "\u001B\u0081\u001D\u0000\u0007Mhttps://nfce.exemplo/qr?p=1";
			assertEquals(ean + qr, recebidos(impressora, ean.length() + qr.length()));
		}
	}

	/** A refused barcode is reported as a failure when exceptions are off. */
	@Test
	public void barcodeErrorReturnsFailureWithoutExceptions() throws Exception {
		try (ImpressoraTcp impressora = new ImpressoraTcp()) {
			TelleviaMobile tm = TelleviaMobile.inicializar(RuntimeEnvironment.getApplication(),
					"@FRAMEWORK(TRATAEXCECAO=FALSE)@SOCKET(HOST=127.0.0.1;PORT=" + impressora.porta() + ";TIMEOUT=2000)");
			tm.iniciarComunicacao();
			assertEquals(-1, tm.ImprimeCodBarras("78912345678X", "EAN13", "", "H|3|50|S"));
			assertTrue(impressora.recebidos().isEmpty());
		}
	}
}
