/*
 * Exercises the printer library under Robolectric. The tests cover choosing a printer by device
 * model, a full print run through the Print facade with its listener callbacks and page files, and
 * the layout of HTML-tagged receipts. They also cover text-to-bitmap rendering and column helpers,
 * QR codes decoded back with ZXing, Floyd–Steinberg and threshold dithering, and zipping the
 * printer log by date. The static helpers ouvinte, escuro, extremos and contaEscuros are shared
 * with PrinterFaultsTest.
 */
package br.com.talrezo.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import br.com.talrezo.printer.Util.Dithering;
import br.com.talrezo.printer.Util.SymbolCodeUtil;
import br.com.talrezo.printer.Util.Util;
import br.com.talrezo.printer.enums.PrinterSymbolCode;
import br.com.talrezo.printer.log.PrinterLog;
import br.com.talrezo.printer.posplug.Print;
import br.com.talrezo.printersimulado.PrinterSimulado;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** P1 to P7. Its P2 test is the README's printer library example. */
@RunWith(RobolectricTestRunner.class)
public class PrinterLibraryTest {

	/**
	 * Sample receipt used by the example run; it exercises center, b, reverse, left/right pairs
	 * and tab4.
	 */
	static final String RECIBO = "<center><b>LANCHONETE MODELO</b></center><br><reverse>CUPOM</reverse><br>"
			+ "<left>1 Coxinha</left><right>6,00</right><br><left>1 Suco</left><right>3,00</right><br>"
			+ "<tab4>pago no debito<br><left>TOTAL</left><right>R$ 9,00</right>";

	/**
	 * Records each callback as a string in arrival order, with errors formatted through
	 * PrinterError's toString, so tests can compare the whole list at once.
	 */
	static IPrinterListener ouvinte(final List<String> resultados) {
		return new IPrinterListener() {
			@Override
			public void onSuccess() {
				resultados.add("onSuccess");
			}

			@Override
			public void onError(PrinterError error) {
				resultados.add("onError " + error);
			}
		};
	}

	/**
	 * Reads only the red channel, which is enough for the gray and black-and-white bitmaps these
	 * tests produce.
	 */
	static boolean escuro(int cor) {
		return Color.red(cor) < 128;
	}

	@Test
	public void unknownModelGivesSimulatedPrinter() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		assertTrue(PrinterManager.getPrinter(ctx, null) instanceof PrinterSimulado);
		// With the model set to GPOS-700, getPrinter must throw instead of falling back to the
		// simulated printer.
		ShadowBuild.setModel("GPOS-700");
		try {
			PrinterManager.getPrinter(ctx, null);
			fail("GPOS-700 has no module in this build");
		} catch (IllegalArgumentException e) {
			assertEquals("A impressora desejada não existe!", e.getMessage());
		}
	}

	@Test
	public void exemplo() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		IPrinter impressora = PrinterManager.getPrinter(ctx, null);
		System.out.println("impressora para " + android.os.Build.MODEL + ": " + impressora.getClass().getName());
		List<String> resultados = new ArrayList<>();
		Print.iniciaModuloPrinter(impressora, ouvinte(resultados));
		Util util = new Util(ctx);

		// ISO-8859-1 gives one byte per accented character.
		Print.iPrintLine("Café com pão .... R$ 9,00".getBytes("ISO-8859-1"));
		Print.iPrintImage(util.getByteArray(new Print().printHtml(RECIBO, 384)));
		Print.iPrintImage(util.getByteArray(new SymbolCodeUtil().createSymbolCode("https://nfce.exemplo/qr?p=123", PrinterSymbolCode.CODESYMB_QRCODE)));
		Print.iPrintFormFeed();
		Print.iPrintStatus();

		System.out.println("listener: " + resultados);
		File[] paginas = ctx.getFilesDir().listFiles((dir, nome) -> nome.startsWith("pagina_"));
		// Sorting by name puts the page files in the order they are listed and copied.
		Arrays.sort(paginas);
		File copias = new File("target/exemplo-paginas");
		copias.mkdirs();
		for (File pagina : paginas) {
			File copia = new File(copias, pagina.getName().replace(".bmp", ".png"));
			Files.copy(pagina.toPath(), copia.toPath(), StandardCopyOption.REPLACE_EXISTING);
			System.out.println("pagina: " + pagina + " (copia: " + copia.getAbsolutePath() + ")");
		}
		// One onSuccess for each of the five Print calls above: a line, two images, a form feed
		// and a status.
		assertEquals(Collections.nCopies(5, "onSuccess"), resultados);
		assertEquals(4, paginas.length);
	}

	@Test
	public void customTagsRender() {
		Bitmap recibo = new Print().printHtml("<reverse>CUPOM</reverse><br><left>ITEM</left><right>9,00</right><br><tab4>X", 384);
		// The receipt has three lines drawn at equal height, so a third of the height gives one
		// row band.
		int linha = recibo.getHeight() / 3;
		assertEquals(384, recibo.getWidth());
		assertTrue("reverse bar", escuro(recibo.getPixel(2, 2)));
		int[] itens = extremos(recibo, linha, 2 * linha);
		// Within 384 pixels, the left part must start before x 12 and the right part must end
		// after x 372, so both hug the edges.
		assertTrue("left part at " + itens[0], itens[0] < 12);
		assertTrue("right part ends at " + itens[1], itens[1] > 372);
		assertTrue("tab indent at " + extremos(recibo, 2 * linha, 3 * linha)[0], extremos(recibo, 2 * linha, 3 * linha)[0] > 40);
	}

	/** Leftmost and rightmost dark x in rows y0 to y1. */
	static int[] extremos(Bitmap b, int y0, int y1) {
		// Starts at width and -1, so a band with no dark pixel returns {width, -1}.
		int[] e = { b.getWidth(), -1 };
		for (int y = y0; y < y1; y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (escuro(b.getPixel(x, y))) {
					e[0] = Math.min(e[0], x);
					e[1] = Math.max(e[1], x);
				}
		return e;
	}

	@Test
	public void textToBitmapAndColumns() throws Exception {
		Util util = new Util();
		Bitmap texto = util.generatePrintBitmap("TOTAL R$ 9,00");
		assertEquals(380, texto.getWidth());
		assertTrue(contaEscuros(texto, texto.getHeight()) > 50);
		assertEquals(31, util.converteLarguraParaNumeroColunas(380, 20));
		// 48 dashes with 8 and 48 become 40, and 14 characters with 3 and 12 become 11. In both
		// cases the count removed here equals the middle argument.
		assertEquals(new String(new char[40]).replace('\0', '-'), util.removeTracejado(new String(new char[48]).replace('\0', '-'), 8, 48));
		assertEquals("TOTAL  9,00", util.removeEspacos(" TOTAL    9,00", 3, 12));
	}

	static int contaEscuros(Bitmap b, int altura) {
		int n = 0;
		for (int y = 0; y < altura; y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (escuro(b.getPixel(x, y)))
					n++;
		return n;
	}

	@Test
	public void qrCodeDecodesBack() throws Exception {
		String conteudo = "https://nfce.exemplo/qr?p=35200611222333000144650010000000011";
		Bitmap qr = new SymbolCodeUtil().createSymbolCode(conteudo, PrinterSymbolCode.CODESYMB_QRCODE);
		int w = qr.getWidth(), h = qr.getHeight();
		int[] pixels = new int[w * h];
		qr.getPixels(pixels, 0, w, 0, 0, w, h);
		// The ARGB pixels are handed to ZXing, which must decode exactly the original text.
		BinaryBitmap imagem = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		assertEquals(conteudo, new MultiFormatReader().decode(imagem).getText());
	}

	@Test
	public void ditheringGivesBlackAndWhite() {
		Bitmap cinza = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		cinza.eraseColor(Color.rgb(100, 100, 100));
		Bitmap pb = new Dithering().floydSteinberg(cinza);
		int pretos = 0;
		for (int y = 0; y < 32; y++)
			for (int x = 0; x < 32; x++) {
				int r = Color.red(pb.getPixel(x, y));
				assertTrue(r == 0 || r == 255);
				if (r == 0) pretos++;
			}
		// Gray 100 of 255 is about 39% bright, so about 61% of the 1024 pixels, near 625, should
		// turn black. The 500 to 720 window allows for spread.
		assertTrue("about 60% black: " + pretos, pretos > 500 && pretos < 720);
		// Gray 100 is just above the threshold 99, so that pixel comes out white.
		assertEquals(Color.WHITE, new Dithering().threshold(cinza, 99).getPixel(5, 5));
	}

	@Test
	public void printerLogZipsByDate() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		new Util(ctx).extractLogToFile("Teste", "linha impressa");
		// logDate takes dates as dd/MM/yyyy, while the zip entry is named yyyyMMdd_printer.txt.
		// Today's range must contain the line just written.
		String hoje = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		File zip = new PrinterLog(ctx).logDate(hoje, hoje);
		try (ZipFile arquivo = new ZipFile(zip)) {
			String nome = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_printer.txt";
			String log = new String(arquivo.getInputStream(arquivo.getEntry(nome)).readAllBytes());
			assertTrue(log, log.endsWith(" - Teste : linha impressa\n"));
		}
		assertTrue(new File(Environment.getExternalStorageDirectory(), "LOG_PRINTER").isDirectory());
		// A range with no log files gives null instead of an empty zip.
		assertNull(new PrinterLog(ctx).logDate("01/01/2001", "31/01/2001"));
	}
}
