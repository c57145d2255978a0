/*
 * Supplies the PrinterClientContract chosen by PrinterModule. Each get pulls a PrinterClientImpl
 * from the injected provider and hands it to the module. It returns the module's answer and throws
 * through Preconditions if that answer is null.
 */
package cielo.printer.client.di.module;

import cielo.printer.client.PrinterClientImpl;
import cielo.printer.client.di.contract.PrinterClientContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrinterModule_ProvidePrinterClient$printer_manager_releaseFactory
    implements Factory<PrinterClientContract> {
  private final PrinterModule module;

  private final Provider<PrinterClientImpl> printerClientImplProvider;

  public PrinterModule_ProvidePrinterClient$printer_manager_releaseFactory(
      PrinterModule module, Provider<PrinterClientImpl> printerClientImplProvider) {
    this.module = module;
    this.printerClientImplProvider = printerClientImplProvider;
  }

  @Override
  public PrinterClientContract get() {
    // When the provider is the PrinterClientImpl_Factory wired by the component, each call builds
    // a fresh PrinterClientImpl before the module sees it; nothing here caches the client.
    return Preconditions.checkNotNull(
        module.providePrinterClient$printer_manager_release(printerClientImplProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PrinterClientContract> create(
      PrinterModule module, Provider<PrinterClientImpl> printerClientImplProvider) {
    return new PrinterModule_ProvidePrinterClient$printer_manager_releaseFactory(
        module, printerClientImplProvider);
  }
}
