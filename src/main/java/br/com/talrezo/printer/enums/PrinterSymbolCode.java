package br.com.talrezo.printer.enums;

/**
 * Formato do código de barras
 *
 * <br>CODESYMB_128
 * <br>CODESYMB_ITF - Interleaved 2 of 5
 * <br>CODESYMB_QRCODE - QR Code
 *
 * @hide
 */
public enum PrinterSymbolCode {
    /**
     * Code 128
     */
    CODESYMB_128,

    /**
     * Interleaved 2 of 5 barcode format.
     */
    CODESYMB_ITF,
    /**
     * QR Code, the only two-dimensional format listed.
     */
    CODESYMB_QRCODE
}
