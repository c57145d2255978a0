package br.com.talrezo.printer.posplug;

import android.graphics.Bitmap;

import br.com.talrezo.printer.Util.Util;

/**
 * Converte um recibo HTML (com as tags <reverse> <left> <right> <center> <tabN>) em Bitmap pelo
 * renderizador da biblioteca, Util.generateBitmapHtml, na fonte padrao de 20px.
 */
public class PrintHtml {

    private final String html;

    public PrintHtml(String html) {
        this.html = html;
    }

    /**
     * maxsize e a largura do bitmap em pixels (384 na bobina); o que passar dela fica de fora.
     */
    public Bitmap htmlToString(int maxsize) {
        return new Util().generateBitmapHtml(html, maxsize, 0, 20);
    }
}
