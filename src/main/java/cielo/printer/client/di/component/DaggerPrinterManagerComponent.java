/*
 * Wires the printer client object graph with Dagger. The Builder requires a PrinterModule, and
 * initialize chains three providers from it. Context flows from the module into PrinterClientImpl,
 * which the module then returns as the PrinterClientContract that getPrinterClient hands out.
 */
package cielo.printer.client.di.component;

import android.content.Context;

import cielo.printer.client.PrinterClientImpl;
import cielo.printer.client.PrinterClientImpl_Factory;
import cielo.printer.client.di.contract.PrinterClientContract;
import cielo.printer.client.di.module.PrinterModule;
import cielo.printer.client.di.module.PrinterModule_ProvideContext$printer_manager_releaseFactory;
import cielo.printer.client.di.module.PrinterModule_ProvidePrinterClient$printer_manager_releaseFactory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPrinterManagerComponent implements PrinterManagerComponent {
  private Provider<PrinterClientContract> providePrinterClient$printer_manager_releaseProvider;

  private Provider<PrinterClientImpl> printerClientImplProvider;

  private Provider<Context> provideContext$printer_manager_releaseProvider;

  private DaggerPrinterManagerComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each provider is built from the one before it. The context provider must exist before the
   * client factory, and the client factory before the contract provider, or create would receive
   * null.
   */
  private void initialize(final Builder builder) {

    this.provideContext$printer_manager_releaseProvider =
        PrinterModule_ProvideContext$printer_manager_releaseFactory.create(builder.printerModule);

    this.printerClientImplProvider =
        PrinterClientImpl_Factory.create(provideContext$printer_manager_releaseProvider);

    this.providePrinterClient$printer_manager_releaseProvider =
        PrinterModule_ProvidePrinterClient$printer_manager_releaseFactory.create(
            builder.printerModule, printerClientImplProvider);
  }

  @Override
  public PrinterClientContract getPrinterClient() {
    return providePrinterClient$printer_manager_releaseProvider.get();
  }

  public static final class Builder {
    private PrinterModule printerModule;

    private Builder() {}

    /**
     * Failing here ensures initialize never reads a null module. The printerModule setter already
     * rejects null through Preconditions.
     */
    public PrinterManagerComponent build() {
      if (printerModule == null) {
        throw new IllegalStateException(PrinterModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerPrinterManagerComponent(this);
    }

    public Builder printerModule(PrinterModule printerModule) {
      this.printerModule = Preconditions.checkNotNull(printerModule);
      return this;
    }
  }
}
