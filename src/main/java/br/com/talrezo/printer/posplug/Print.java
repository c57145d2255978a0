package br.com.talrezo.printer.posplug;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import br.com.talrezo.printer.IPrinter;
import br.com.talrezo.printer.IPrinterListener;

/**
 * Static front over the printer given to iniciaModuloPrinter, which must run before any print
 * call. Every call returns 0 whatever happens.
 */
public class Print {


    private static IPrinter iPrinter;
    private static IPrinterListener iListener;

    private PrintHtml printHtml;

    //inicializa o modulo de impressao
    public static void iniciaModuloPrinter(IPrinter printer, IPrinterListener listener) {
        iPrinter = printer;
        iListener = listener;
    }

    /*
    *Jogar uma linha em branco na bobina*/
    public static int iPrintFormFeed() {

        iPrinter.printFormFeed(iListener);
        return 0;
    }
    /*
    *Sem implementacao; sempre retorna 0*/
    public static int iPrintImage(String iModo) {

        return 0;
    }

    public static int iPrintImage(byte[] input) {
        try {
            // Decode or print failures are only logged; the caller still gets 0.
            Bitmap bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
            iPrinter.printImage(bitmap, iListener);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return 0;
    }

    /*Imprime uma linha de texto (ISO-8859-1) na bobina*/
    public static int iPrintLine(byte[] inputByte) {
        try {
            // ISO-8859-1 maps each byte to exactly one character.
            String output = new String(inputByte, "ISO-8859-1");
            iPrinter.printLine(output, iListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /*
    * Converte o HTML em Bitmap usando a classe PrintHtml
    * */

    public Bitmap printHtml(String text, int maxsize) {
        // Replaces the previous PrintHtml on each call.
        printHtml = new PrintHtml(text);
        return printHtml.htmlToString(maxsize);
    }

    /*Consulta status da impressora
    * */
    public static int iPrintStatus() {

        iPrinter.printStatus(iListener);
        return 0;
    }
}
