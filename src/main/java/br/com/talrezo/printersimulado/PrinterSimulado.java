package br.com.talrezo.printersimulado;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import br.com.talrezo.printer.IPrinter;
import br.com.talrezo.printer.IPrinterListener;
import br.com.talrezo.printer.PrinterError;
import br.com.talrezo.printer.Util.SymbolCodeUtil;
import br.com.talrezo.printer.Util.Util;
import br.com.talrezo.printer.enums.PrinterSymbolCode;

import java.io.File;

/**
 * Modulo "printer_simulado", escolhido pelo PrinterManager em modelos sem impressora conhecida.
 * Cada trabalho vira uma pagina de 384px salva como pagina_N.bmp (conteudo PNG) na pasta de
 * arquivos do app, registrada no log da impressora e informada ao listener.
 */
public class PrinterSimulado implements IPrinter {

	private static final String TAG = "PrinterSimulado";
	private static final int LARGURA = 384;
	private static final int FONTE = 20;

	private final Context context;
	private final Util util;

	private interface Trabalho {
		Bitmap gera() throws Exception;
	}

	public PrinterSimulado(Context context) {
		this.context = context;
		this.util = new Util(context);
	}

	@Override
	public void printLine(final String text, final IPrinterListener listener) {
		imprime("printLine", () -> util.generatePrintBitmap(text, LARGURA, 0, FONTE), listener);
	}

	@Override
	public void printSymbolCode(final String barCodeContent, final PrinterSymbolCode symbolCode, final IPrinterListener listener) {
		imprime("printSymbolCode " + symbolCode, () -> {
			try {
				return new SymbolCodeUtil().createSymbolCode(barCodeContent, symbolCode);
			} catch (IllegalArgumentException e) {
				// Conteudo que o formato nao codifica (ITF de tamanho impar, vazio...)
				return null;
			}
		}, listener);
	}

	@Override
	public void printImage(final Bitmap image, final IPrinterListener listener) {
		imprime("printImage", () -> image, listener);
	}

	@Override
	public void printFormFeed(final IPrinterListener listener) {
		imprime("printFormFeed", () -> {
			Bitmap linha = Bitmap.createBitmap(LARGURA, FONTE, Bitmap.Config.RGB_565);
			linha.eraseColor(Color.WHITE);
			return linha;
		}, listener);
	}

	@Override
	public void printStatus(IPrinterListener listener) {
		util.extractLogToFile(TAG, "printStatus: pronta");
		listener.onSuccess();
	}

	@Override
	public void printHtml(final String uHTML, final IPrinterListener listener) {
		imprime("printHtml", () -> util.generateBitmapHtml(uHTML, LARGURA, 0, FONTE), listener);
	}

	/**
	 * Gera a pagina, salva e registra; null do trabalho e PARAM_ERROR, qualquer outra falha ERROR.
	 */
	private void imprime(String tipo, Trabalho trabalho, IPrinterListener listener) {
		PrinterError erro = PrinterError.ERROR;
		try {
			Bitmap pagina = trabalho.gera();
			if (pagina == null) {
				erro = PrinterError.PARAM_ERROR;
				throw new IllegalArgumentException("nada a imprimir");
			}
			int numero = 1;
			while (new File(context.getFilesDir(), "pagina_" + numero + ".bmp").exists())
				numero++;
			util.saveBitmap(pagina, "pagina_" + numero);
			util.extractLogToFile(TAG, tipo + ": " + new File(context.getFilesDir(), "pagina_" + numero + ".bmp"));
		} catch (Exception e) {
			util.extractLogToFile(TAG, tipo + ": " + erro + " " + e);
			listener.onError(erro);
			return;
		}
		listener.onSuccess();
	}
}
