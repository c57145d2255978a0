/*
 * Checks the client that the printer component builds from a PrinterModule. With a module holding
 * the application Context, each getPrinterClient call yields a distinct client carrying that same
 * Context. A builder given no module fails already at build(), while a module holding null builds
 * and fails only when a client is requested; the exact messages are asserted.
 */
package cielo.printer.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import cielo.printer.client.di.component.DaggerPrinterManagerComponent;
import cielo.printer.client.di.component.PrinterManagerComponent;
import cielo.printer.client.di.contract.PrinterClientContract;
import cielo.printer.client.di.module.PrinterModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A5: the printer client comes from its Dagger component. The first two tests are the README's example. */
@RunWith(RobolectricTestRunner.class)
public class PrinterClientTest {

	@Test
	public void componentHandsOutNewClientWithModuleContext() {
		Context app = RuntimeEnvironment.getApplication();
		PrinterManagerComponent component = DaggerPrinterManagerComponent.builder()
				.printerModule(new PrinterModule(app)).build();
		PrinterClientContract client = component.getPrinterClient();
		System.out.println("printer client: " + client + " with context " + ((PrinterClientImpl) client).getContext());
		// A second request: assertNotSame shows the component keeps no single client, yet both
		// clients must hold the very Context given to the module.
		PrinterClientContract other = component.getPrinterClient();
		assertNotSame(client, other);
		assertSame(app, ((PrinterClientImpl) client).getContext());
		assertSame(app, ((PrinterClientImpl) other).getContext());
	}

	@Test
	public void builderWithoutModuleFails() {
		// The failure is raised by build() itself, so a missing module is caught before any client
		// can be requested.
		IllegalStateException e = assertThrows(IllegalStateException.class,
				() -> DaggerPrinterManagerComponent.builder().build());
		System.out.println("builder without module: " + e);
		assertEquals("cielo.printer.client.di.module.PrinterModule must be set", e.getMessage());
	}

	@Test
	public void moduleWithoutContextFailsOnGet() {
		PrinterManagerComponent component = DaggerPrinterManagerComponent.builder()
				.printerModule(new PrinterModule(null)).build();
		// build() accepted the null Context; the NullPointerException comes only now, when the
		// module's provider returns that null.
		NullPointerException e = assertThrows(NullPointerException.class, component::getPrinterClient);
		assertEquals("Cannot return null from a non-@Nullable @Provides method", e.getMessage());
	}
}
