package br.com.talrezo.printer;

public enum PrinterError {

    /**
     * Sem papel
     */
    NO_PAPER,
    /**
     * Papel\Cabeça\Temperatura...
     */
    UNREADY,
    /**
     * Impressora superaquecida
     */
    OVERHEAT,

    /**
     * Parametro Inválido
     */
    PARAM_ERROR,

    /**
     * Generic failure, for when none of the specific causes above applies.
     */
    ERROR
}
