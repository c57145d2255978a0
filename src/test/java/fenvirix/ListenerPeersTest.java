/*
 * Drives each listener peer through its callbacks and checks, through Runtime.takeCalls, that
 * every callback produced exactly one runtime call naming the expected handler, the peer itself
 * and the same arguments. activated records the new peer and clears the expected type, so that its
 * Activate() call fixes the type; received then holds every later call to that type. Each peer's
 * callbacks must therefore follow its own activation, with no runtime calls left unchecked in
 * between.
 */
package fenvirix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import br.com.talrezo.printer.PrinterError;
import cielo.orders.domain.Order;
import cielo.orders.domain.Purchase;
import cielo.printer.service.IPrinterCommunicationService;
import cielo.sdk.order.payment.PaymentError;
import java.util.List;
import mono.android.Runtime;
import mono.br.com.setis.printer.IPrinterListenerImplementor;
import mono.cielo.printer.client.PrinterServiceListenerImplementor;
import mono.cielo.printer.client.di.contract.PrinterClientContract_PrinterOperationListenerImplementor;
import mono.cielo.printer.client.di.contract.PrinterClientContract_PrinterServiceListenerImplementor;
import mono.cielo.sdk.order.PrinterListenerImplementor;
import mono.cielo.sdk.order.PurchaseValidationListenerImplementor;
import mono.cielo.sdk.order.ServiceBindListenerImplementor;
import mono.cielo.sdk.order.cancellation.CancellationListenerImplementor;
import mono.cielo.sdk.order.payment.PaymentListenerImplementor;
import org.junit.Test;

/** A4: each listener peer hands the terminal's callbacks, with their arguments, to the runtime. */
public class ListenerPeersTest {
	/**
	 * The peer under test and the type its activation reported; both change only in activated.
	 */
	private Object peer;
	private String type;

	/** The peer's activation; its later calls must come under the type it activated. */
	private <T> T activated(T created) {
		peer = created;
		// Cleared so that the following Activate() call, not the previous peer, decides the type.
		type = null;
		received("Activate()");
		return created;
	}

	private void received(String handler, Object... args) {
		// takeCalls drains the queue, so each check sees only the calls made since the last one; a
		// callback making zero or two runtime calls fails the size check.
		List<Runtime.Call> calls = Runtime.takeCalls();
		assertEquals(1, calls.size());
		Runtime.Call call = calls.get(0);
		if (type == null)
			type = call.type;
		// Joining type and handler in one string makes a mismatch of either show both in the
		// failure message.
		assertEquals(type + " " + handler, call.type + " " + call.handler);
		assertSame(peer, call.self);
		// With no arguments the expected array is empty, so the peer must pass an empty array
		// rather than null.
		assertArrayEquals(args, call.args);
	}

	@Test
	public void callbacksReachRuntimeWithTheirArguments() {
		// Drains calls left by earlier tests so the first activation sees only its own Activate().
		Runtime.takeCalls();
		Order order = new Order();
		PaymentError error = new PaymentError();
		Throwable fault = new IllegalStateException("falha");

		Tef_PaymentListener payment = activated(new Tef_PaymentListener());
		payment.onStart();
		received("GetOnStartHandler");
		payment.onPayment(order);
		received("GetOnPayment_Lcielo_orders_domain_Order_Handler", order);
		payment.onCancel();
		received("GetOnCancelHandler");
		payment.onError(error);
		received("GetOnError_Lcielo_sdk_order_payment_PaymentError_Handler", error);

		Tef_ServiceBindListener bind = activated(new Tef_ServiceBindListener());
		bind.onServiceBound();
		received("GetOnServiceBoundHandler");
		bind.onServiceUnbound();
		received("GetOnServiceUnboundHandler");
		bind.onServiceBoundError(fault);
		received("GetOnServiceBoundError_Ljava_lang_Throwable_Handler", fault);

		Tef_PrinterListerner printer = activated(new Tef_PrinterListerner());
		printer.onPrintSuccess();
		received("GetOnPrintSuccessHandler");
		printer.onWithoutPaper();
		received("GetOnWithoutPaperHandler");
		printer.onError(fault);
		received("GetOnError_Ljava_lang_Throwable_Handler", fault);

		PurchaseValidationListenerImplementor validation = activated(new PurchaseValidationListenerImplementor());
		validation.onError("Compra inválida", -42);
		// The int arrives boxed; -42 checks that its sign and value pass through unchanged.
		received("GetOnError_Ljava_lang_String_IHandler", "Compra inválida", -42);
		Purchase purchase = new Purchase();
		validation.onSuccess(purchase);
		received("GetOnSuccess_Lcielo_orders_domain_Purchase_Handler", purchase);

		activated(new PaymentListenerImplementor()).onPayment(order);
		received("GetOnPayment_Lcielo_orders_domain_Order_Handler", order);
		activated(new CancellationListenerImplementor()).onSuccess(order);
		received("GetOnSuccess_Lcielo_orders_domain_Order_Handler", order);
		activated(new ServiceBindListenerImplementor()).onServiceBound();
		received("GetOnServiceBoundHandler");
		activated(new PrinterListenerImplementor()).onWithoutPaper();
		received("GetOnWithoutPaperHandler");

		// An empty anonymous implementation keeps identity equality, so the argument check passes
		// only for this very object.
		IPrinterCommunicationService service = new IPrinterCommunicationService() {};
		PrinterServiceListenerImplementor connection = activated(new PrinterServiceListenerImplementor());
		connection.onServiceConnected(service);
		received("GetOnServiceConnected_Lcielo_printer_service_IPrinterCommunicationService_Handler", service);
		connection.onServiceDisconnected();
		received("GetOnServiceDisconnectedHandler");
		activated(new PrinterClientContract_PrinterServiceListenerImplementor()).onSuccess();
		received("GetOnSuccessHandler");
		// A value near the bottom of the long range shows the full 64-bit value reaches the
		// runtime, not a truncated int.
		activated(new PrinterClientContract_PrinterOperationListenerImplementor()).onResult(Long.MIN_VALUE + 1);
		received("GetOnResult_JHandler", Long.MIN_VALUE + 1);

		IPrinterListenerImplementor printerPeer = activated(new IPrinterListenerImplementor());
		printerPeer.onSuccess();
		received("GetOnSuccessHandler");
		printerPeer.onError(PrinterError.NO_PAPER);
		received("GetOnError_Lbr_com_talrezo_printer_PrinterError_Handler", PrinterError.NO_PAPER);
	}
}
