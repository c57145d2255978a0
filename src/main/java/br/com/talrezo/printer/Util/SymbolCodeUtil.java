/*
 * Renders text as a Code 128, ITF or QR code bitmap with ZXing. createSymbolCode picks the format
 * and size for the requested PrinterSymbolCode, and encoderSymbol encodes it to a BitMatrix and
 * draws it with BarcodeEncoder.
 */
package br.com.talrezo.printer.Util;

import android.graphics.Bitmap;

import br.com.talrezo.printer.enums.PrinterSymbolCode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class SymbolCodeUtil {

    /**
     * Pixel sizes asked of the writer: linear codes get a wide short strip, QR codes a taller
     * area.
     */
    private final int WIDTH_BAR_CODE = 380;
    private final int HEIGHT_BAR_CODE = 80;

    private final int WIDTH_QR_CODE = 380;
    private final int HEIGHT_QR_CODE = 220;

    public SymbolCodeUtil() {

    }

    /**
     * Returns null for any other PrinterSymbolCode value and when encoding fails, so callers must
     * check for null; a null symbolCode makes the switch throw NullPointerException.
     */
    public Bitmap createSymbolCode(String dataContent, PrinterSymbolCode symbolCode) {

        Bitmap imageBarCode;

        switch (symbolCode) {
            case CODESYMB_128:
                imageBarCode = encoderSymbol(dataContent, BarcodeFormat.CODE_128, WIDTH_BAR_CODE, HEIGHT_BAR_CODE);
                break;

            case CODESYMB_ITF:
                imageBarCode = encoderSymbol(dataContent, BarcodeFormat.ITF, WIDTH_BAR_CODE, HEIGHT_BAR_CODE);
                break;

            case CODESYMB_QRCODE:
                imageBarCode = encoderSymbol(dataContent, BarcodeFormat.QR_CODE, WIDTH_QR_CODE, HEIGHT_QR_CODE);
                break;

            default:
                imageBarCode = null;
        }
        return imageBarCode;
    }

    private Bitmap encoderSymbol(String data, BarcodeFormat format, int width, int height) {

        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            BitMatrix bitMatrix = multiFormatWriter.encode(data, format, width, height);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            return barcodeEncoder.createBitmap(bitMatrix);

        } catch (WriterException w) {
            // A WriterException, raised when the content cannot be encoded in the format, is only
            // printed and turned into null.
            w.printStackTrace();
            return null;
        }
    }
}
