package br.com.talrezo.printer;

public interface IPrinterListener {
    /**
     * Successful completion sending data to print
     */
    void onSuccess();

    /**
     * Called instead of onSuccess when printing fails, with the reason.
     */
    void onError(final PrinterError error);
}
