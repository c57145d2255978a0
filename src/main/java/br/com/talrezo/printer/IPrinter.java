/*
 * Declares the operations a printer implementation offers: text lines, bar or QR codes, images,
 * form feeds, status and HTML, each taking an IPrinterListener whose methods are onSuccess and
 * onError.
 */
package br.com.talrezo.printer;

import android.graphics.Bitmap;

import br.com.talrezo.printer.enums.PrinterSymbolCode;

public interface IPrinter {

    void printLine(final String text, final IPrinterListener listener);

    void printSymbolCode(final String barCodeContent, final PrinterSymbolCode symbolCode, final IPrinterListener listener);

    void printImage(final Bitmap image, final IPrinterListener listener);

    void printFormFeed(final IPrinterListener listener);

    void printStatus(IPrinterListener listener);

    void printHtml(final String uHTML, final IPrinterListener listener);
}
