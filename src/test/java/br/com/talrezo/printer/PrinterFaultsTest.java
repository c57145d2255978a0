/*
 * Checks edge cases of the printer library under Robolectric. These cover the height and
 * horizontal placement of HTML-tagged text drawn to bitmaps, blank borders and wrapping in
 * plain-text bitmaps, and dithering of an all-white image. They also cover a text helper, the hour
 * written to the printer log, and the PARAM_ERROR reported for input that cannot be printed. The
 * pixel helpers come from PrinterLibraryTest, where a pixel counts as dark when its red channel is
 * below 128.
 */
package br.com.talrezo.printer;

import static br.com.talrezo.printer.PrinterLibraryTest.contaEscuros;
import static br.com.talrezo.printer.PrinterLibraryTest.escuro;
import static br.com.talrezo.printer.PrinterLibraryTest.extremos;
import static br.com.talrezo.printer.PrinterLibraryTest.ouvinte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import br.com.talrezo.printer.Util.Dithering;
import br.com.talrezo.printer.Util.Util;
import br.com.talrezo.printer.enums.PrinterSymbolCode;
import br.com.talrezo.printer.posplug.Print;
import java.io.File;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The printer library's faults, grouped: HTML receipt layout, bitmap edges, text helpers and the log, bad input. */
@RunWith(RobolectricTestRunner.class)
public class PrinterFaultsTest {

	@Test
	public void htmlReceiptLayout() {
		Util util = new Util();
		int linha = util.generateBitmapHtml("A", 384, 0, 20).getHeight();
		assertEquals("text before a tag adds no row", linha, util.generateBitmapHtml("Total: <right>9,00</right>", 384, 0, 20).getHeight());
		assertEquals("two reverse blocks on one line", 5 * linha,
				util.generateBitmapHtml("X<reverse>AB</reverse>Y<reverse>CD</reverse>Z", 384, 0, 20).getHeight());
		// Three lines, where the middle one holds only a space and must still take a full row.
		assertEquals("a line of spaces", 3 * linha, util.generateBitmapHtml("A<br> <br>B", 384, 0, 20).getHeight());
		// Rightmost dark x of the first row, with and without a <left> block after tabbed text.
		// The values are compared as doubles with delta 1, so they may differ by one pixel.
		assertEquals("a part after tabbed text", extremos(util.generateBitmapHtml("<tab2>ITEM9,00", 384, 0, 20), 0, linha)[1],
				extremos(util.generateBitmapHtml("<tab2>ITEM<left>9,00</left>", 384, 0, 20), 0, linha)[1], 1);
	}

	@Test
	public void bitmapEdgesStayWhite() throws Exception {
		Util util = new Util();
		Bitmap html = util.generatePrintBitmapHtml("Linha", 20);
		assertFalse("top left margin", escuro(html.getPixel(0, 0)));
		assertFalse("bottom band", escuro(html.getPixel(175, html.getHeight() - 1)));

		Bitmap uma = util.generatePrintBitmap("gjpqy", 384, 0, 20);
		Bitmap duas = util.generatePrintBitmap("gjpqy\ngjpqy", 384, 0, 20);
		// One line's height, taken as the growth from one line to two. For example, heights 30 and
		// 55 give 25, so the next check counts rows 0 to 29 of the two-line bitmap.
		int linha = duas.getHeight() - uma.getHeight();
		// The one-line bitmap must hold as many dark pixels as the first line of the two-line one.
		// A clipped last line, losing the descenders of gjpqy, would count fewer.
		assertEquals("last line whole", contaEscuros(duas, linha + 5), contaEscuros(uma, uma.getHeight()));
		assertEquals("a line wider than drawn wraps", duas.getHeight(),
				util.generatePrintBitmap("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456", 384, 0, 20).getHeight());

		Bitmap branca = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		branca.eraseColor(Color.WHITE);
		// Dithering pure white must add no black, checked at both side edges and on the bottom
		// row.
		Bitmap pb = new Dithering().floydSteinberg(branca);
		for (int[] p : new int[][] { { 0, 3 }, { 7, 3 }, { 3, 7 } })
			assertEquals(Color.WHITE, pb.getPixel(p[0], p[1]));
	}

	@Test
	public void textHelpersAndLogClock() throws Exception {
		assertEquals("a\n\nb", new Util().removeEspacos("a\n\nb", 0, 48));

		TimeZone padrao = TimeZone.getDefault();
		int horaUtc = ZonedDateTime.now(ZoneOffset.UTC).getHour();
		// Offset that makes local time read 15 hours, folded into the range -11 to +12. For
		// example, UTC hour 20 gives floorMod(-5, 24) = 19, which is over 12, so the zone becomes
		// GMT-5.
		int deslocamento = Math.floorMod(15 - horaUtc, 24);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", deslocamento > 12 ? deslocamento - 24 : deslocamento)));
		try {
			new Util(RuntimeEnvironment.getApplication()).extractLogToFile("Relogio", "15h");
			File[] logs = new File(Environment.getExternalStorageDirectory(), "LOG_PRINTER").listFiles();
			String linha = new String(Files.readAllBytes(logs[0].toPath()));
			// Hour 16 is also accepted in case the clock passes the hour between setting the zone
			// and writing the line.
			assertTrue(linha, linha.matches("\\d\\d-\\d\\d 1[56]:\\d\\d:\\d\\d - Relogio : 15h\n"));
		} finally {
			TimeZone.setDefault(padrao);
		}
	}

	@Test
	public void unprintableInputGivesParamError() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		IPrinter impressora = PrinterManager.getPrinter(ctx, null);
		List<String> resultados = new ArrayList<>();
		Print.iniciaModuloPrinter(impressora, ouvinte(resultados));
		Print.iPrintImage(new byte[] { 1, 2, 3 });
		// ITF encodes digits in pairs, so five digits cannot be drawn.
		impressora.printSymbolCode("12345", PrinterSymbolCode.CODESYMB_ITF, ouvinte(resultados));
		assertEquals(Arrays.asList("onError PARAM_ERROR", "onError PARAM_ERROR"), resultados);
	}
}
