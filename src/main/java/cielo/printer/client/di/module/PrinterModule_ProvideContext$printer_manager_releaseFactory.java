/*
 * Supplies the Context that PrinterModule returns, asking the module again on every get call.
 * Preconditions turns a null result into an exception carrying the given message rather than
 * passing null on.
 */
package cielo.printer.client.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PrinterModule_ProvideContext$printer_manager_releaseFactory
    implements Factory<Context> {
  private final PrinterModule module;

  public PrinterModule_ProvideContext$printer_manager_releaseFactory(PrinterModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.provideContext$printer_manager_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(PrinterModule module) {
    return new PrinterModule_ProvideContext$printer_manager_releaseFactory(module);
  }
}
