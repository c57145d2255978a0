package fenvirix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cielo.orders.domain.Order;
import cielo.orders.domain.Purchase;
import cielo.printer.service.IPrinterCommunicationService;
import cielo.sdk.order.payment.PaymentError;
import java.util.List;
import mono.android.Runtime;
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
	private static final String TEF = "EasyRen.Droid.TEF.Tef+", APP = ", EasyRen.Android";
	private static final String SDK = "Cielo.Sdk.Order.", CIELO = "Implementor, SCEBalcaoMobile.Cielo";
	private static final String CLIENT = "Cielo.Printer.Client.", CORE = "Implementor, TEF.Core";

	private Object peer;
	private String type;

	private <T> T activated(T created, String managedType) {
		peer = created;
		type = managedType;
		received("Activate()");
		return created;
	}

	private void received(String handler, Object... args) {
		List<Runtime.Call> calls = Runtime.takeCalls();
		assertEquals(1, calls.size());
		Runtime.Call call = calls.get(0);
		assertEquals(type + " " + handler, call.type + " " + call.handler);
		assertSame(peer, call.self);
		assertArrayEquals(args, call.args);
	}

	@Test
	public void callbacksReachRuntimeWithTheirArguments() {
		Runtime.takeCalls();
		Order order = new Order();
		PaymentError error = new PaymentError();
		Throwable fault = new IllegalStateException("falha");

		Tef_PaymentListener payment = activated(new Tef_PaymentListener(), TEF + "PaymentListener" + APP);
		payment.onStart();
		received("GetOnStartHandler");
		payment.onPayment(order);
		received("GetOnPayment_Lcielo_orders_domain_Order_Handler", order);
		payment.onCancel();
		received("GetOnCancelHandler");
		payment.onError(error);
		received("GetOnError_Lcielo_sdk_order_payment_PaymentError_Handler", error);

		Tef_ServiceBindListener bind = activated(new Tef_ServiceBindListener(), TEF + "ServiceBindListener" + APP);
		bind.onServiceBound();
		received("GetOnServiceBoundHandler");
		bind.onServiceUnbound();
		received("GetOnServiceUnboundHandler");
		bind.onServiceBoundError(fault);
		received("GetOnServiceBoundError_Ljava_lang_Throwable_Handler", fault);

		Tef_PrinterListerner printer = activated(new Tef_PrinterListerner(), TEF + "PrinterListerner" + APP);
		printer.onPrintSuccess();
		received("GetOnPrintSuccessHandler");
		printer.onWithoutPaper();
		received("GetOnWithoutPaperHandler");
		printer.onError(fault);
		received("GetOnError_Ljava_lang_Throwable_Handler", fault);

		PurchaseValidationListenerImplementor validation = activated(new PurchaseValidationListenerImplementor(),
				SDK + "IPurchaseValidationListener" + CIELO);
		validation.onError("Compra inválida", -42);
		received("GetOnError_Ljava_lang_String_IHandler", "Compra inválida", -42);
		Purchase purchase = new Purchase();
		validation.onSuccess(purchase);
		received("GetOnSuccess_Lcielo_orders_domain_Purchase_Handler", purchase);

		activated(new PaymentListenerImplementor(), SDK + "Payment.IPaymentListener" + CIELO).onPayment(order);
		received("GetOnPayment_Lcielo_orders_domain_Order_Handler", order);
		activated(new CancellationListenerImplementor(), SDK + "Cancellation.ICancellationListener" + CIELO)
				.onSuccess(order);
		received("GetOnSuccess_Lcielo_orders_domain_Order_Handler", order);
		activated(new ServiceBindListenerImplementor(), SDK + "IServiceBindListener" + CIELO).onServiceBound();
		received("GetOnServiceBoundHandler");
		activated(new PrinterListenerImplementor(), SDK + "IPrinterListener" + CIELO).onWithoutPaper();
		received("GetOnWithoutPaperHandler");

		IPrinterCommunicationService service = new IPrinterCommunicationService() {};
		PrinterServiceListenerImplementor connection = activated(new PrinterServiceListenerImplementor(),
				CLIENT + "IPrinterServiceListener" + CORE);
		connection.onServiceConnected(service);
		received("GetOnServiceConnected_Lcielo_printer_service_IPrinterCommunicationService_Handler", service);
		connection.onServiceDisconnected();
		received("GetOnServiceDisconnectedHandler");
		activated(new PrinterClientContract_PrinterServiceListenerImplementor(),
				CLIENT + "DI.Contract.IPrinterClientContractPrinterServiceListener" + CORE).onSuccess();
		received("GetOnSuccessHandler");
		activated(new PrinterClientContract_PrinterOperationListenerImplementor(),
				CLIENT + "DI.Contract.IPrinterClientContractPrinterOperationListener" + CORE).onResult(Long.MIN_VALUE + 1);
		received("GetOnResult_JHandler", Long.MIN_VALUE + 1);
	}
}
