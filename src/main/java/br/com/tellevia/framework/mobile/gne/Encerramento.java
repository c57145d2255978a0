/*
 * Closes a sale: it appends a closing record to the persistence text, writes that text to
 * Persistencia.txt and then stores "5" as the CFe state. verificaMaquina allows this only from
 * state "4". validarParametros formats the single key#value| pair used as the record body.
 */
package br.com.tellevia.framework.mobile.gne;

import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.util.ArrayList;

class Encerramento
extends Persistencia
{

    Encerramento()
    {
    }

    @Override
    void gerarPersistencia(String parametros)
    {
        // The record starts on a new line with the "40*" prefix, followed by parametros exactly as
        // given.
        textoPersistencia = textoPersistencia + "\n40*" + parametros;
        gerarArquivo(textoPersistencia, "Persistencia.txt");
        RegAlterarValor_NFCe("CONFIGURACAO\\EstadoCFe", "5");
    }

    @Override
    void verificaMaquina()
    {
        try
        {
            verificarMaquinStatus("4");
        }
        catch(TelleviaException excecao)
        {
            erro = -135;
            throw new TelleviaException("CF-e não em estado de pagamento, impossivel encerrar." + excecao.getMessage());
        }
    }

    @Override
    String validarParametros(String chaves[], String valor[])
    {
        String tempPersistencia = "";
        ArrayList<String> listaValores = new ArrayList<String>();
        // Only the first key and value are read. A value longer than 5000 characters is rejected.
        // For example, chaves {"x"} and valor {"abc"} give "x#abc|". An empty array throws before
        // this check.
        if(valor[0].length() > 5000)
            throw new TelleviaException("Parâmetro " + chaves[0] + " com formato inválido");
        listaValores.add(valor[0]);
        for(int i = 0; i < listaValores.size(); i++)
            tempPersistencia = tempPersistencia + chaves[i] + "#" + listaValores.get(i) + "|";

        return tempPersistencia;
    }
}
