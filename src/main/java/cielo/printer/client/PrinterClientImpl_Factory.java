/*
 * Builds a new PrinterClientImpl on every get call, passing it the Context taken from the provider
 * supplied at construction. The static create method only wraps that constructor.
 */
package cielo.printer.client;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrinterClientImpl_Factory implements Factory<PrinterClientImpl> {
  private final Provider<Context> contextProvider;

  public PrinterClientImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PrinterClientImpl get() {
    return new PrinterClientImpl(contextProvider.get());
  }

  public static Factory<PrinterClientImpl> create(Provider<Context> contextProvider) {
    return new PrinterClientImpl_Factory(contextProvider);
  }
}
