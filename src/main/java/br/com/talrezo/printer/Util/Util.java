/*
 * Renders receipt text into RGB_565 bitmaps for printing and gathers helpers around that work. The
 * main path is generateBitmapHtml. It expands <tabN> codes, normalises the markup through Jsoup
 * and HtmlUtil, puts <reverse> blocks on their own lines, then splits the text at <br>. Each line
 * is either drawn whole, or cut by findFirstCustomTag into parts that obtemBitmap renders and
 * PartialBitmap places in one row; the rows are then stacked into one bitmap. Other methods lay
 * plain or HTML text into fixed-width layouts, join, encode, save and load bitmaps, trim text to a
 * column width, map printer return codes to PrinterError and keep a daily log file. The only
 * instance state is the Context, which saving and asset loading need.
 */
package br.com.talrezo.printer.Util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import br.com.talrezo.printer.PrinterError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class Util {

    /**
     * Read by saveBitmap and parseFileToBitmap, and so by any <img> tag rendered through
     * generateBitmapHtml. With the no-argument constructor it stays null, and those calls throw
     * NullPointerException when they dereference it.
     */
    private Context context;

    public Util() {
    }

    public Util(Context context) {
        this.context = context;
    }

    /**
     * Uses a fixed 20px bold monospace face with lines centred in a 360px column. The text block
     * is drawn at x = 10, y = 5 on a 380px-wide white bitmap that is 100px taller than the text.
     */
    public Bitmap generatePrintBitmap(String texto) {

        TextPaint textPaint = new TextPaint();

        textPaint.setTextSize(20);

        Typeface fontPrimari = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);

        textPaint.setTypeface(fontPrimari);

        // Wrapping happens at 360px, so the layout and the first bitmap are 360px wide and as tall
        // as the wrapped lines need.
        StaticLayout content = new StaticLayout(texto, textPaint, 360, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

        Bitmap b = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        content.draw(c);

        // For example, a layout of 360x48 gives a 380x148 result, with 5px above the text and 95px
        // below it.
        Bitmap bmap = Bitmap.createBitmap(380, b.getHeight() + 100, Bitmap.Config.RGB_565);
        Canvas c2 = new Canvas(bmap);

        c2.drawColor(Color.WHITE);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(20.0f);

        c2.drawBitmap(b, 10, 5, paint);

        return bmap;
    }

    /**
     * The result is always largura wide and 5px taller than the layout. The layout, as wide as
     * what is drawn of it (largura - left), is drawn at x = left and y = 5.
     */
    public Bitmap generatePrintBitmap(String texto, int largura, int left, int fontSizeUser) throws IOException {

        TextPaint textPaint = new TextPaint();

        textPaint.setTextSize(fontSizeUser);

        Typeface fontPrimari = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);

        textPaint.setTypeface(fontPrimari);

        // The column width is largura - left; for example, largura 384 and left 10 wrap lines at
        // 374px. If largura is not greater than left, there is no positive width, and
        // Bitmap.createBitmap below throws.
        StaticLayout content = new StaticLayout(texto, textPaint, largura - left, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        Bitmap b = Bitmap.createBitmap(largura - left, content.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        content.draw(c);

        Bitmap bmap = Bitmap.createBitmap(largura, b.getHeight() + 5, Bitmap.Config.RGB_565);
        Canvas c2 = new Canvas(bmap);

        c2.drawColor(Color.WHITE);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(fontSizeUser);

        c2.drawBitmap(b, left, 5, paint);

        return bmap;
    }

    /**
     * Renders one piece of a line: either an image from an <img src=...> tag (path looked up as an
     * asset first, then as a file) or HTML text. With no src, or on any exception, it throws
     * IllegalArgumentException carrying the cause.
     */
    private Bitmap obtemBitmap(String texto, int largura, int corFundo, TextPaint textPaint) {

        Bitmap bitmapFinal = null;

        try {

            // Any piece that contains "<img" is handled as an image, whatever else it holds. Text
            // around the tag is not rendered.
            if (texto.contains("<img")) {

                int srcInitPos, srcIndex;
                String srcPath;

                // The character four places after "src" is taken as the quote, and the path runs
                // up to the next copy of it. For example, in <img src="logo.png"> the quote is '"'
                // and srcPath is logo.png. A missing closing quote leaves srcIndex at -1, and the
                // substring throws, which ends in the catch below.
                srcInitPos = texto.indexOf("src");

                if (srcInitPos == -1) throw new Exception("A tag <img> n\u00e3o tem src."); // A tag <img> não tem src
                
                String underComma = texto.substring(srcInitPos + 4, srcInitPos + 5);
                srcIndex = texto.substring(srcInitPos + 5, texto.length()).indexOf(underComma);
                srcPath = texto.substring(srcInitPos + 5, texto.length());
                srcPath = srcPath.substring(0, srcIndex);

                // parseFileToBitmap tries the path as an asset first and then as a file on disk,
                // so a relative asset name and an absolute file path both work here.
                Bitmap bitImagem = parseFileToBitmap(new File(srcPath));

                // Images no wider than largura keep their size. Only wider ones are scaled down.
                if (bitImagem.getWidth() > largura) {
                    // The width becomes largura and the height keeps the aspect ratio, rounded up.
                    // For example, 800x400 with largura 384 gives 800/384 = 2.08, so the result is
                    // 384x192.
                    double dividido = (double) bitImagem.getWidth() / largura;
                    bitImagem = resizeBitmap(bitImagem, largura, (int) Math.ceil(bitImagem.getHeight() / dividido));
                }
                
                //Aplicar filtro para impressão
                bitImagem = new Dithering().floydSteinberg(bitImagem);

                return bitImagem;

            } else {
                // Text pieces go through Html.fromHtml, so entities such as &nbsp; and inline tags
                // such as <b> are applied here.
                Spanned mensagemSpan = Html.fromHtml(texto);

                // This first layout only measures. Each line width is truncated to int and added
                // to larguraLinhas, so text that wraps at 700px is laid out again at the summed
                // width.
                StaticLayout contentSpan = new StaticLayout(mensagemSpan, textPaint, 700, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

                int larguraLinhas = 0;
                for (int i = 0; i < contentSpan.getLineCount(); i++) {
                    larguraLinhas += (int) contentSpan.getLineWidth(i);
                }

                // Reverse mode, chosen by corFundo WHITE, draws white text on black; any other
                // value draws black text on white. The colour is set on the caller's shared
                // textPaint and stays set after return.
                if (corFundo == Color.WHITE)
                    textPaint.setColor(Color.WHITE);
                else
                    textPaint.setColor(Color.BLACK);

                // For example, lines measuring 500 and 300 give a width of 800, which makes the
                // bitmap just as wide as the text.
                StaticLayout content2 = new StaticLayout(mensagemSpan, textPaint, Math.max(larguraLinhas, 1), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

                // Text that measures zero width (only spaces) gets a 1px-wide bitmap one line tall.
                Bitmap b = Bitmap.createBitmap(content2.getWidth(), content2.getHeight(), Bitmap.Config.RGB_565);
                Canvas c = new Canvas(b);

                // The canvas gets the opposite of the text colour, so the text always contrasts
                // with the background.
                if (corFundo == Color.WHITE)
                    c.drawColor(Color.BLACK);
                else
                    c.drawColor(Color.WHITE);

                content2.draw(c);
                bitmapFinal = b;
            }
            return bitmapFinal;
        } catch (Exception e) {
            Log.d("Error", e.getMessage() + "");
            e.printStackTrace();
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Returns a bitmap largura + 2 * left wide, with every row drawn at x = left. A tag-free line
     * becomes one obtemBitmap image. A line that holds <left>, <center>, <right> or <reverse>
     * becomes a largura-wide row. An empty line adds fontSizeUser pixels of blank space.
     */
    public Bitmap generateBitmapHtml(String msg, int largura, int left, int fontSizeUser) {

        // Tabs are expanded before Jsoup parses the text, so the <tabN> codes never reach the
        // parser as unknown tags.
        Document document = Jsoup.parse(verificaTabs(msg));

        String contents = new HtmlUtil().formatHTMLTags(document);

        List<Bitmap> listaBitmap = new ArrayList<>();
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(fontSizeUser);

        textPaint.setColor(Color.BLACK);

        Typeface fontPrimari = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        textPaint.setTypeface(fontPrimari);

        // Every <reverse> block is forced onto its own line, so that the black row background set
        // for reverse covers only that block. Tabs are expanded again on the formatted output.
        String baseMsg = adicionaQuebraLinha(contents, "reverse");
        baseMsg = verificaTabs(baseMsg);

        int posBr, xRight, alturaAll;
        posBr = xRight = alturaAll = 0;

        // Each pass consumes one line, which is the text up to the next "<br>", or the rest of the
        // text when no "<br>" remains.
        String parteFinal = baseMsg;
        while (parteFinal.length() > 0) {

            posBr = parteFinal.indexOf("<br>");

            if (posBr == -1) posBr = parteFinal.length();

            String apenasLinha = parteFinal.substring(0, posBr);

            // A null entry marks a blank line. The final loop turns it into fontSizeUser pixels of
            // white, matching the fontSizeUser already added to alturaAll here.
            if (apenasLinha.length() == 0) {
                alturaAll += fontSizeUser;
                posBr += 4;
                parteFinal = parteFinal.substring(posBr, parteFinal.length());
                listaBitmap.add(null);
                continue;
            }

            Rect bounds = new Rect();
            textPaint.getTextBounds(apenasLinha, 0, apenasLinha.length(), bounds);

            Bitmap bitmapFinal = null;
            int indexTag;
            // Right-aligned parts are placed leftwards from this edge, each one subtracting its
            // own width. For example, largura 384, left 0 and a 100px part give xRight = 284.
            xRight = largura - left;
            // Fundo da linha: branco, ou preto quando houver <reverse>
            int corFundo = Color.WHITE;
            int alturaBitAtual = -1;

            // Returns the earliest position of any of the four custom opening tags, or -1 when the
            // line has none.
            indexTag = findFirstCustomTag(apenasLinha);

            if (indexTag == -1) {
                bitmapFinal = obtemBitmap(apenasLinha, largura, Color.BLACK, textPaint);
                alturaAll += bitmapFinal.getHeight();
                listaBitmap.add(bitmapFinal);
            } else {

                // Parts are collected first and drawn only once the row height is known, because
                // every part is centred vertically in the tallest one.
                List<PartialBitmap> listaPartialBitmap = new ArrayList<>();

                // xdraw is the next free x for left-flowing parts; it starts at the row's left
                // edge.
                int xdraw = 0;

                while (indexTag >= 0) {

                    // The line starts with a tag. Its label, its inner text up to the matching
                    // "</label", and the remainder after the closing tag are split out here.
                    if (indexTag == 0) {

                        // For example, "<right>10,00</right>xyz" gives label "right", textOfTag
                        // "10,00" and a remainder of "xyz". Without a closing tag, indexOf returns
                        // -1 and substring throws.
                        int fimTag = apenasLinha.indexOf(">");
                        String label = apenasLinha.substring(1, fimTag);
                        String strAfterTag = apenasLinha.substring(fimTag + 1, apenasLinha.length());
                        String textOfTag = strAfterTag.substring(0, strAfterTag.indexOf("</" + label));

                        int endTag = ("</" + label + ">").length();
                        apenasLinha = strAfterTag.substring(textOfTag.length() + endTag, strAfterTag.length());

                        textPaint.getTextBounds(textOfTag, 0, textOfTag.length(), bounds);

                        // left and unknown labels advance xdraw. center and reverse are centred on
                        // largura without moving xdraw, and right consumes space from xRight.
                        switch (label) {
                            case "left":

                                Bitmap bitmap = obtemBitmap(textOfTag, largura, Color.BLACK, textPaint);
                                listaPartialBitmap.add(new PartialBitmap(bitmap, xdraw));
                                xdraw += bitmap.getWidth();
                                if (bitmap.getHeight() > alturaBitAtual)
                                    alturaBitAtual = bitmap.getHeight();
                                indexTag = findFirstCustomTag(apenasLinha);
                                break;

                            case "center":

                                Bitmap bitmapCenter = obtemBitmap(textOfTag, largura, Color.BLACK, textPaint);
                                // Centred on the full largura. For example, largura 384 and a
                                // 100px part give x = 142. Overlap with left or right parts is not
                                // checked.
                                int pos = (largura / 2) - (bitmapCenter.getWidth() / 2);
                                listaPartialBitmap.add(new PartialBitmap(bitmapCenter, pos));

                                if (bitmapCenter.getHeight() > alturaBitAtual)
                                    alturaBitAtual = bitmapCenter.getHeight();

                                indexTag = findFirstCustomTag(apenasLinha);
                                break;

                            case "right":

                                Bitmap bitmapRight = obtemBitmap(textOfTag, largura, Color.BLACK, textPaint);
                                // Successive right parts stack leftwards: the first one ends at
                                // the right edge and each later one sits just left of the
                                // previous.
                                xRight -= bitmapRight.getWidth();
                                listaPartialBitmap.add(new PartialBitmap(bitmapRight, xRight));
                                if (bitmapRight.getHeight() > alturaBitAtual)
                                    alturaBitAtual = bitmapRight.getHeight();

                                indexTag = findFirstCustomTag(apenasLinha);
                                break;

                            // Rendered as white text on black, centred like <center>. It also
                            // turns the whole row background black.
                            case "reverse":
                                Bitmap bitmapReverse = obtemBitmap(textOfTag, largura, Color.WHITE, textPaint);
                                int posCenter = (largura / 2) - (bitmapReverse.getWidth() / 2);
                                listaPartialBitmap.add(new PartialBitmap(bitmapReverse, posCenter));
                                corFundo = Color.BLACK;
                                if (bitmapReverse.getHeight() > alturaBitAtual)
                                    alturaBitAtual = bitmapReverse.getHeight();

                                indexTag = findFirstCustomTag(apenasLinha);
                                break;

                            default:

                                Bitmap bitmapDefault = obtemBitmap(textOfTag, largura, Color.BLACK, textPaint);
                                listaPartialBitmap.add(new PartialBitmap(bitmapDefault, xdraw));
                                xdraw += bitmapDefault.getWidth();
                                if (bitmapDefault.getHeight() > alturaBitAtual)
                                    alturaBitAtual = bitmapDefault.getHeight();

                                indexTag = findFirstCustomTag(apenasLinha);
                                break;
                        }

                    } else {

                        // Text before the next tag is drawn at xdraw. xdraw then advances by the
                        // width of the text as rendered, trailing space included, rather than the
                        // bitmap width, which leaves trailing spaces out.
                        String textoSobra = apenasLinha.substring(0, indexTag);

                        Bitmap bitmap = obtemBitmap(textoSobra, largura, Color.BLACK, textPaint);

                        if (bitmap.getHeight() > alturaBitAtual) alturaBitAtual = bitmap.getHeight();

                        listaPartialBitmap.add(new PartialBitmap(bitmap, xdraw));

                        xdraw += (int) Layout.getDesiredWidth(Html.fromHtml(textoSobra), textPaint);
                        apenasLinha = apenasLinha.substring(textoSobra.length(), apenasLinha.length());

                        indexTag = findFirstCustomTag(apenasLinha);
                    }
                }

                // Text after the last tag continues at xdraw, like the untagged text before a tag.
                if (apenasLinha.length() > 0) {
                    Bitmap bitmapSobra = obtemBitmap(apenasLinha, largura, Color.BLACK, textPaint);
                    listaPartialBitmap.add(new PartialBitmap(bitmapSobra, xdraw));

                    alturaBitAtual = bitmapSobra.getHeight() > alturaBitAtual ? bitmapSobra.getHeight() : alturaBitAtual;

                    textPaint.measureText(apenasLinha);
                }

                // alturaBitAtual has been raised from -1 by at least the first part, so the row
                // height is that of its tallest part.
                Bitmap resultFinal = Bitmap.createBitmap(largura, alturaBitAtual, Bitmap.Config.RGB_565);
                Canvas canvasPart = new Canvas(resultFinal);

                canvasPart.drawColor(corFundo);

                for (PartialBitmap partialBitmap : listaPartialBitmap) {
                    // Vertical centring in the row. For example, a row 30px tall and a part 20px
                    // tall give y = 5.
                    int yy = (alturaBitAtual / 2) - (partialBitmap.getBitmap().getHeight() / 2);
                    canvasPart.drawBitmap(partialBitmap.getBitmap(), partialBitmap.getPosition(), yy, textPaint);
                }

                alturaAll += resultFinal.getHeight();
                listaBitmap.add(resultFinal);
            }

            // Skips the "<br>" just consumed. When no "<br>" was left, posBr was the length, so
            // posBr + 4 exceeds it and the loop ends.
            posBr += 4;

            // This also stops the loop when a trailing "<br>" leaves nothing after it, so no extra
            // blank line is added.
            if (posBr > parteFinal.length()) {
                break;
            }

            parteFinal = parteFinal.substring(posBr, parteFinal.length());
        }

        // The height is the sum of all row heights and blank lines, so every row fits exactly,
        // stacked from y = 0.
        Bitmap resultado = Bitmap.createBitmap(largura + (left * 2), alturaAll, Bitmap.Config.RGB_565);
        Canvas canvasFinal = new Canvas(resultado);
        int y = 0;

        canvasFinal.drawColor(Color.WHITE);

        for (Bitmap bitmap : listaBitmap) {
            if (bitmap != null) {
                // Each row bitmap is recycled once it has been copied, so none of them can be
                // reused after this method.
                canvasFinal.drawBitmap(bitmap, left, y, textPaint);
                y += bitmap.getHeight();
                bitmap.recycle();
            } else {
                y += fontSizeUser;
            }
        }

        return resultado;
    }

    /**
     * For each tag found, the inner loop replaces indexFinal with any earlier tag position. The
     * result is therefore the smallest index among the four opening tags, or -1 when none occurs.
     * For example, "ab<right>x</right><left>y</left>" gives 2.
     */
    private int findFirstCustomTag(String apenasLinha) {

        String tags[] = new String[]{"reverse", "left", "right", "center"};

        int indexFinal = -1;

        for (int i = 0; i < tags.length; i++) {

            int index = apenasLinha.indexOf("<" + tags[i] + ">");

            if (index == -1) continue;

            indexFinal = index;

            for (String tag : tags)
                if (apenasLinha.indexOf("<" + tag + ">") < indexFinal && apenasLinha.indexOf("<" + tag + ">") != -1)
                    indexFinal = apenasLinha.indexOf("<" + tag + ">") > -1 ? apenasLinha.indexOf("<" + tag + ">") : indexFinal;
        }

        return indexFinal;
    }

    /**
     * Expands tabs, applies HTML formatting and wraps the text at 330px in normal weight. It then
     * places the text at x = 10, y = 5 on a 350px-wide white bitmap that is 100px taller than the
     * text.
     */
    public Bitmap generatePrintBitmapHtml(String message, int fontSizeUser) {

        message = verificaTabs(message);

        Spanned spannedMessage = Html.fromHtml(message);

        TextPaint textPaint = new TextPaint();

        textPaint.setTextSize(fontSizeUser);

        Typeface fontPrimari = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);

        textPaint.setTypeface(fontPrimari);

        StaticLayout content = new StaticLayout(spannedMessage, textPaint, 330, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        Bitmap b = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);

        c.drawColor(Color.WHITE);

        content.draw(c);

        Bitmap bmap = Bitmap.createBitmap(350, b.getHeight() + 100, Bitmap.Config.RGB_565);
        Bitmap bitmap = Bitmap.createBitmap(350, b.getHeight() + 100, Bitmap.Config.RGB_565);
        float[] hsvBmap = new float[3];

        for (int xPixel = 0; xPixel < 350; xPixel++) {
            for (int yPixel = 0; yPixel < b.getHeight() + 100; yPixel++) {
                int color = bitmap.getPixel(xPixel, yPixel);
                Color.colorToHSV(color, hsvBmap);
                if (hsvBmap[2] > 0.5f) {
                    bitmap.setPixel(xPixel, yPixel, 0xFFFFFFFF);
                } else {
                    bitmap.setPixel(xPixel, yPixel, 0xFF000000);
                }
            }
        }

        Canvas c2 = new Canvas(bmap);
        c2.drawColor(Color.WHITE);

        Paint paint = new Paint();

        paint.setTextSize(fontSizeUser);

        // Only b, the rendered layout, is copied onto the result canvas.
        c2.drawBitmap(b, 10, 5, paint);

        return bmap;
    }

    /**
     * Writes the bitmap PNG-encoded to "file.bmp" in the app's files directory, replacing any
     * earlier file of that name.
     */
    public void saveBitmap(Bitmap bitmap) throws IOException, SecurityException {

        File pasta = context.getFilesDir();

        // If the directory is missing and cannot be created, a bare SecurityException is thrown
        // before any file is opened.
        if (!pasta.exists())
            if (!pasta.mkdir()) throw new SecurityException();

        String path = pasta.getPath() + "/file.bmp";
        File file = new File(path);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Same as the overload above, but the file is named nome plus ".bmp"; nome is used as given,
     * with no checks.
     */
    public void saveBitmap(Bitmap bitmap, String nome) throws IOException, SecurityException {

        File pasta = context.getFilesDir();

        if (!pasta.exists())
            if (!pasta.mkdir()) throw new SecurityException();

        String path = pasta.getPath() + "/" + nome + ".bmp";
        File file = new File(path);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }


    /**
     * Replaces each <tabN> code, N from 1 to 10, with N non-breaking-space entities; for example,
     * "<tab3>" becomes three &nbsp;. "<tab1>" cannot match inside "<tab10>" because each code ends
     * with '>', so the order of replacement does not matter.
     */
    private String verificaTabs(String message) {

        message = message.replace("<tab1>", "&nbsp;");
        message = message.replace("<tab2>", "&nbsp;&nbsp;");
        message = message.replace("<tab3>", "&nbsp;&nbsp;&nbsp;");
        message = message.replace("<tab4>", "&nbsp;&nbsp;&nbsp;&nbsp;");
        message = message.replace("<tab5>", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        message = message.replace("<tab6>", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        message = message.replace("<tab7>", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        message = message.replace("<tab8>", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        message = message.replace("<tab9>", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        message = message.replace("<tab10>", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");

        return message;
    }

    /**
     * Makes each "</tag>" be followed by "<br>", unless it ends the text, and each "<tag>" be
     * preceded by "<br>", unless it starts the text. For example, with tag "reverse",
     * "a<reverse>X</reverse>b" becomes "a<br><reverse>X</reverse><br>b". Existing line breaks are
     * not doubled.
     */
    private String adicionaQuebraLinha(String texto, String tag) {

        String tagBody = "</" + tag + ">";

        // The pattern is a lookahead, so each match is zero-width and m.start() equals m.end().
        // The tag is inserted into the regex unescaped, which holds for names without regex
        // metacharacters.
        Pattern p = Pattern.compile("(?=(" + tagBody + "))");
        Matcher m = p.matcher(texto);

        // m is reset onto texto as rebuilt and resumes after the last match. A closing tag that
        // ends the text is left alone.
        int desde = 0;
        while (m.reset(texto).find(desde)) {
            desde = m.start() + 1;

            if (m.start() + tagBody.length() == texto.length()) // Fim

                continue;

            if ((texto.length() - m.start() - tagBody.length()) < "<br>".length()) { // Verifica se resta apenas o necessario para uma quebra de linha

                texto = texto.substring(0, m.start() + tagBody.length()) + "<br>" + texto.substring(m.start() + tagBody.length(), texto.length());
                continue;
            }

            // The four characters after the closing tag are compared with "<br>"; a break is
            // inserted only when they differ.
            String lineJump = texto.substring(m.start() + tagBody.length(), m.start() + tagBody.length() + "<br>".length());

            if (!lineJump.equals("<br>")) {
                texto = texto.substring(0, m.start() + tagBody.length()) + "<br>" + texto.substring(m.start() + tagBody.length(), texto.length());
            }
        }

        // This second pass handles opening tags. Inserting "<br>" before a tag shifts the tag 4
        // places right, so the next find from m.start() + 1 meets it again, sees the break and
        // moves on.
        String tagInit = "<" + tag + ">";
        p = Pattern.compile("(?=(" + tagInit + "))");
        m = p.matcher(texto);

        desde = 0;
        while (m.reset(texto).find(desde)) {
            desde = m.start() + 1;

            if (m.start() == 0) // Inicio
                continue;

            String substringInit = texto.substring(0, m.start());
            // A tag fewer than 4 characters from the start cannot already follow a "<br>", so a
            // break is inserted at once.
            if (substringInit.length() < "<br>".length()) {

                texto = texto.substring(0, m.start()) + "<br>" + texto.substring(m.end(), texto.length());
                continue;
            }

            String lineJump = texto.substring(m.start() - ("<br>".length()), m.start());

            if (!lineJump.equals("<br>")) {
                texto = texto.substring(0, m.start()) + "<br>" + texto.substring(m.start(), texto.length());
            }
        }
        return texto;
    }

    /**
     * The path is first opened as an asset. Only if that fails with IOException is it read from
     * the file system, and if that file does not exist either, a checked Exception with a message
     * is thrown.
     */
    public Bitmap parseFileToBitmap(File file) throws Exception {
        Bitmap bitmap;

        try {
            String path = file.getPath();
            AssetManager manager = context.getAssets();
            InputStream stream = manager.open(path);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();

        } catch (IOException errIo) {
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
            } else {
                throw new Exception("O arquivo " + file.getName() + " n\u00e3o existe."); // O arquivo <nome arquivo> não existe
            }
        }
        return bitmap;
    }

    /**
     * The target is newWidth x newHeight in ARGB_8888. The source is drawn centred on the pivot
     * and scaled about it, so it fills the target exactly. For example, 800x400 to 384x192 scales
     * by 0.48. The source is drawn at (-208, -104) and (-208 - 192) * 0.48 + 192 = 0, so it lands
     * at the left edge.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap bitmapResult = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float scaleX = newWidth / (float) bitmap.getWidth();
        float scaleY = newHeight / (float) bitmap.getHeight();
        float pivotX = newWidth / 2f;
        float pivotY = newHeight / 2f;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(bitmapResult);
        canvas.setMatrix(matrix);
        // FILTER_BITMAP_FLAG enables bilinear filtering while the bitmap is scaled.
        canvas.drawBitmap(bitmap, pivotX - (bitmap.getWidth() / 2), pivotY - (bitmap.getHeight() / 2), new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmapResult;
    }

    /**
     * Trims lines that are longer than largura - left by removing left spaces in two runs. The
     * rest is kept as is, and lines are rejoined with "\n".
     */
    public String removeEspacos(String string, int left, int largura) {

        // left is split into a first run and a last run. For example, left 5 gives left1 = 2 and
        // left2 = 3.
        int left1 = left / 2;
        int left2 = left - left1;

        // String.split drops trailing empty strings, so newlines at the end of the input do not
        // survive.
        String[] stringArray = string.split("\n");

        String finalString = "";

        int i = 0;
        for (String str : stringArray) {

            // Empty lines add their newline here, count themselves and skip the separator logic below.
            if (str.length() == 0) {
                finalString += "\n";
                i++;
                continue;
            }

            // Short lines are kept unchanged. For example, with largura 40 and left 4, lines of up
            // to 36 characters pass through.
            if (str.length() <= (largura - left)) {
                finalString += str;

            } else {
                String firstSpaces = "";

                for (int x = 0; x < left1; x++)
                    firstSpaces += " ";

                // replaceFirst takes a regex, but a run of spaces matches literally. It removes
                // the first run of left1 consecutive spaces anywhere in the line, not only at its
                // start.
                str = str.replaceFirst(firstSpaces, "");

                String lastSpaces = "";

                for (int x = 0; x < left2; x++)
                    lastSpaces += " ";

                // replaceLast returns str with its last run of left2 spaces removed.
                finalString += replaceLast(lastSpaces, "", str);
            }

            // The separator goes after every line except the last, so no trailing newline is
            // added.
            if (i != stringArray.length - 1)
                finalString += "\n";

            i++;
        }

        return finalString;
    }

    /**
     * Shortens lines of dashes. A line with more '-' characters than largura / 2 is cut to its
     * first largura - left characters. For example, with largura 40 and left 2, a line of 40
     * dashes becomes 38. When largura is not greater than left, the input is returned unchanged.
     */
    public String removeTracejado(String string, int left, int largura) {

        if (largura <= left) return string;

        String[] stringArray = string.split("\n");

        String finalString = "";
        int lenTracejado;
        String cropTracejado;
        int i = 0;
        for (String str : stringArray) {

            lenTracejado = countCharOccurrence(str, '-');
            if (lenTracejado > largura / 2) {
                cropTracejado = str.substring(0, largura - left > str.length() ? str.length() : largura - left);
                finalString += cropTracejado;

            } else {
                finalString += str;
            }

            if (i != stringArray.length - 1)
                finalString += "\n";

            i++;
        }

        return finalString;
    }

    /**
     * Removes the last occurrence of search only. If search is absent, str is returned unchanged.
     */
    private String replaceLast(String search, String replacement, String str) {

        int i = str.lastIndexOf(search);
        if (i != -1) {
            str = str.substring(0, i) + replacement + str.substring(i + search.length());
        }
        return str;
    }

    /**
     * Finds how many characters of bold monospace text at textSize fit in largura pixels. It
     * measures a string of forty '9' characters and drops one at a time until the summed line
     * widths are at most largura. The result is at most 40, and 40 is also returned when not even
     * one character fits.
     */
    public int converteLarguraParaNumeroColunas(int largura, int textSize) {

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);

        Typeface fontPrimari = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);

        textPaint.setTypeface(fontPrimari);
        String primeiraStr = "9999999999999999999999999999999999999999";

        StaticLayout contentLayout;
        int larguraLinhas;

        while (primeiraStr.length() != 0) {

            // The layout wraps at 600px. If the string wraps, the line widths are summed, so the
            // comparison still uses the full width of the text.
            contentLayout = new StaticLayout(primeiraStr, textPaint, 600, Layout.Alignment.ALIGN_NORMAL, 1, 0.0f, false);
            larguraLinhas = 0;

            for (int i = 0; i < contentLayout.getLineCount(); i++)
                larguraLinhas += (int) contentLayout.getLineWidth(i);
            if (larguraLinhas <= largura)
                return primeiraStr.length();

            primeiraStr = primeiraStr.substring(1, primeiraStr.length());
        }

        return 40;
    }

    /**
     * Counts occurrences of c in str by a linear scan; an empty string gives 0.
     */
    private int countCharOccurrence(String str, char c) {
        int count = 0;
        char[] chars = str.toCharArray();

        for (int i = 0; i < str.length(); i++)
            if (chars[i] == c)
                count++;
        return count;
    }

    /**
     * Maps printer return codes to five outcomes: ERROR, UNREADY, NO_PAPER, OVERHEAT and
     * PARAM_ERROR. Any code not listed falls through to ERROR.
     */
    public PrinterError decodeReturn(int error) {

        PrinterError errorResult;

        if (error == 229) {
            errorResult = PrinterError.ERROR;

        } else if (error == 230) {
            errorResult = PrinterError.UNREADY;

        } else if (error == 238) {
            errorResult = PrinterError.ERROR;

        } else if (error == 240) {
            errorResult = PrinterError.NO_PAPER;

        } else if (error == 251) {
            errorResult = PrinterError.UNREADY;

        } else if (error == 252) {
            errorResult = PrinterError.ERROR;

        } else if (error == 224) {
            errorResult = PrinterError.UNREADY;

        } else if (error == 225) {
            errorResult = PrinterError.UNREADY;

        } else if (error == 226) {
            errorResult = PrinterError.ERROR;

        } else if (error == 227) {
            errorResult = PrinterError.UNREADY;

        } else if (error == 242) {
            errorResult = PrinterError.ERROR;

        } else if (error == 243) {
            errorResult = PrinterError.OVERHEAT;

        } else if (error == 244) {
            errorResult = PrinterError.NO_PAPER;

        } else if (error == 245) {
            errorResult = PrinterError.ERROR;

        } else if (error == 246) {
            errorResult = PrinterError.ERROR;

        } else if (error == 247) {
            errorResult = PrinterError.UNREADY;

        } else if (error == 248) {
            errorResult = PrinterError.ERROR;

        } else if (error == 40961) {
            errorResult = PrinterError.UNREADY;

        } else if (error == 40962) {
            errorResult = PrinterError.PARAM_ERROR;
        } else {
            errorResult = PrinterError.ERROR;
        }

        return errorResult;
    }

    /**
     * Stacks the bitmaps top to bottom on a white canvas as wide as the widest one, each drawn at
     * x = 0. For example, 384x100 and 300x50 give 384x150, with the second drawn at y = 100. A
     * null or empty list, or a total height of 0, returns null.
     */
    public Bitmap joinBitmaps(List<Bitmap> bitmapList) {

        if (bitmapList == null || bitmapList.size() <= 0) return null;

        int larguraFinal = -1;
        int alturaFinal = 0;
        int y = 0;

        for (Bitmap bitmap : bitmapList) {

            if (bitmap.getWidth() > larguraFinal)
                larguraFinal = bitmap.getWidth();

            alturaFinal += bitmap.getHeight();
        }

        if (alturaFinal <= 0) return null;

        Bitmap resultado = Bitmap.createBitmap(larguraFinal, alturaFinal, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(resultado);

        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        for (Bitmap bitmap : bitmapList) {
            canvas.drawBitmap(bitmap, 0, y, paint);
            y += bitmap.getHeight();
        }
        return resultado;
    }

    /**
     * Encodes the bitmap as PNG into memory and returns the bytes. PNG is lossless, so the quality
     * value has no effect on the pixels.
     */
    public byte[] getByteArray(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 35, bos);
        return bos.toByteArray();
    }

    /**
     * Appends one line to today's log file, LOG_PRINTER/yyyyMMdd_printer.txt under external
     * storage, creating the directory and file as needed. It then prunes log files by date.
     * IOExceptions are logged and never reach the caller.
     */
    public void extractLogToFile(String tag, String msg) {
        String nameFile = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        nameFile += "_printer.txt";
        File log = new File(Environment.getExternalStorageDirectory() + File.separator + "LOG_PRINTER" + File.separator, nameFile);
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "LOG_PRINTER");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            if (!log.exists()) {
                log.createNewFile();
            }

            // Each entry reads like "MM-dd HH:mm:ss - tag : msg", followed by a newline.
            String dateTime = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            String logWrite = dateTime + " - " + tag + " : " + msg;
            FileWriter fileWriter = new FileWriter(log, true);
            fileWriter.append(logWrite + "\n");
            fileWriter.flush();
            fileWriter.close();
            Date date = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // calendar now holds the moment exactly 30 days before this call. The deletions below
            // use it as the cutoff.
            calendar.add(Calendar.DAY_OF_MONTH, -30);

            nameFile = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.getTime());
            nameFile += "_printer.txt";

            log = new File(Environment.getExternalStorageDirectory() + File.separator + "LOG_PRINTER" +
                    File.separator, nameFile);
            // The file named after the cutoff day is deleted outright.
            if (log.exists()) {
                log.delete();
            }

            // For every file last modified before the cutoff, the file whose name is built from
            // that modification date is deleted. This may not be the scanned file itself.
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                try {
                    // Formatting and parsing back with "dd/MM/yyyy HH:mm" drops the seconds, so
                    // the comparison is made at minute precision.
                    Date menos30dias = format.parse(format.format(calendar.getTime()));
                    Date ultimoModificado =
                            format.parse(format.format(new Date(files[i].lastModified())));

                    if (menos30dias.after(ultimoModificado)) {

                        nameFile = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(files[i].lastModified()));
                        nameFile += "_printer.txt";
                        log = new File(Environment.getExternalStorageDirectory() + File.separator + "LOG_PRINTER" +
                                File.separator, nameFile);
                        if (log.exists()) {
                            log.delete();
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            Log.e("PrinterLog", "extractLog", e);
        }
    }

    /**
     * Pairs a rendered part with the x position where generateBitmapHtml draws it inside a row.
     * Both values are set once, in the constructor.
     */
    private class PartialBitmap {

        private int position;
        private Bitmap bitmap;

        public PartialBitmap(Bitmap bitmap, int position) {
            this.bitmap = bitmap;
            this.position = position;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * Sample input for generateBitmapHtml, with <br> line breaks and <reverse> blocks.
     */
    public String testeSafra = "    FECHAMENTO DE TURNO DE VENDAS    \n" +
            "<br>Rua Exemplo, 100<br>CNPJ=11.222.333/0001-44<br>ESTAB=000001234567890" +
            "<br><reverse>Sao Paulo SP</reverse><br><br>28/06/2018       15:27:50<br>TERM = 19001234" +
            "<br>Periodo: De 28/06/2018 10:00<br>         A  28/06/2018 18:00<br><br>            QTD                    BRL" +
            "<br><reverse>DEBITO A VISTA</reverse><br>NULLCARD      2  BRL            10,00<br>TOTAL         2  BRL        " +
            "    10,00<br><br><reverse>CREDITO A VISTA</reverse><br>NULLCARD      1  BRL      " +
            "       4,00<br>TOTAL         1  BRL             4,00<br><br>TOTAL         3  BRL            14,00<br><br>                       INAP8209180626L<br>";


    /**
     * Sample HTML input built only from <b>, &nbsp; and <br>, with no custom alignment tags.
     */
    public String htmlTesteFormat = "<b>Via&nbsp;Completa&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; <br>" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;REDE&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; <br>" +
            "LANCHONETE&nbsp;MODELO&nbsp;&nbsp;&nbsp; <br>11.222.333/0001-44&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; <br>" +
            "COMPR:000050726&nbsp;&nbsp;VALOR&nbsp;000000000900&nbsp; <br>ESTAB:&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;04/05/2020-075535&nbsp;&nbsp; <br>" +
            "TERM:00004374&nbsp; <br>CARTAO:&nbsp;************1220&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; <br>" +
            "AUTORIZACAO:&nbsp;094787&nbsp; <br>TRANSACAO&nbsp;AUTORIZADA&nbsp;MEDIANTE&nbsp;&nbsp;&nbsp; <br>" +
            "&nbsp;&nbsp;&nbsp;USO&nbsp;DE&nbsp;SENHA&nbsp;PESSOAL&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; <br>" +
            "--------------------------------------&nbsp; <br>63735&nbsp;0000000001&nbsp;PGREF:0000000858&nbsp; <br>" +
            "NOME&nbsp;FANTASIA:&nbsp;JOSE&nbsp;EXEMPLO&nbsp; <br>CPF:&nbsp;123.456.789-00&nbsp; <br>&nbsp;&nbsp;&nbsp;***&nbsp;AMBIENTE&nbsp;DE&nbsp;TESTES&nbsp;-&nbsp;HOM01&nbsp;***<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;PRODUTOS<br><br>Qtd.&nbsp;&nbsp;&nbsp;&nbsp;Produto&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Valor<br>............................................<br>&nbsp;&nbsp;&nbsp;1Coxinha&nbsp;de&nbsp;frango&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;6,00<br>&nbsp;&nbsp;&nbsp;1Coca-Cola&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;3,00<br>............................................<br>TOTAL:&nbsp;R$&nbsp;9,00</b>";

    /**
     * Sample input that mixes <tabN> codes, <reverse> and standard HTML tags such as <b>, <i>, <u>
     * and <h4>.
     */
    public String htmlTeste = "<tab7>RELATORIO DE TOTAIS<br><tab8>PAX<br><tab1><reverse><b>PAX - SP</b></reverse><br><tab2>EMPRESA: 10" +
            "            LOJA 3<br><tab3>DATA: 22/12/2014  HORA: 20:00<br><br><tab4>RELATORIO DE DEZEMBRO DE 2014<br><tab4>" +
            "DE: 01/12/14 ATE: 22/12/14<br><br>TOTAIS POR BANDEIRA<br><br><b>CREDITO</b><br><br>MASTERCARD    041" +
            " TRANS. 941,40<br>VISA          011 TRANS.  38,20<br>TOTAL:        052 TRANS. 979,01<br><br>" +
            "<b>DEBITO</b><br><br>VISA ELECTRON 002 TRANS. 979,01<br>TOTAL:        002 TRANS. 979,01<br><br>" +
            "CANCELAMENTOS 019        -12,28<br><br><i>RECORRENCIA CLIENTES</i><br><u>MES DE DEZEMBRO</u><br><br>" +
            "1   COMPRA: 3<br>2   COMPRA: 2<br>3 COMPRAS OU MAIS: 6<br><br><h4>FIM DO RELATORIO</h4>";

    /**
     * Sample plain-text receipt split by "\n", with no tags. It includes a line of dashes of the
     * kind removeTracejado shortens.
     */
    public String comprovanteTeste = "\n              PAYGO BY NTK              \n\n" +
            "                  REDE                  \n" +
            "                MAESTRO                 " +
            "\nCARTAO: ************0000\nESTAB:33716348848               11.10.18" +
            "\nTERM:PV337163/NSU:36928         20:01:45" +
            "\nCOMPROV.(DOC):36928            AUTO: OFF\n\nTC:C433E2450F360047" +
            "\nTOT. APROVADO:                    R$2,00" +
            "\nAUTORIZADA MEDIANTE SENHA PESSOAL" +
            "\n----------------------------------------" +
            "\n51946 0000000015 0000036928 \n\n\n   *** AMBIENTE DE TESTES - APP02 ***   ";
}
