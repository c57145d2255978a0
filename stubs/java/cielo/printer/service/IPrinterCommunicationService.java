/*
 * Stand-in for the payment-terminal SDK's printer service interface IPrinterCommunicationService (not served): only a
 * parameter type here.
 */
package cielo.printer.service;

public interface IPrinterCommunicationService {
}
